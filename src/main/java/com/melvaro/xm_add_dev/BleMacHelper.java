/*
 * Looks up device info for a BLE MAC address from the server and caches each result in memory,
 * keyed by that MAC. After each successful store the registered listener's onUpdate fires, and
 * getBleInfo reads only from the cache. Lookups are skipped when productId or secret is null, and
 * failed or non-result responses are ignored, so getBleInfo returns null until a lookup succeeds.
 * release clears both the cache and the listener.
 */
package com.melvaro.xm_add_dev;

import com.melvaro.xm_add_dev.bean.BleMacInfo;
import com.melvaro.xm_add_dev.listener.OnMacInfoListener;
import com.jalvivia.xmapi.XMHttp;
import com.jalvivia.xmapi.entity.XMRspBase;
import com.jalvivia.xmapi.http.HttpCallBack;

import java.util.HashMap;
import java.util.Map;

public class BleMacHelper {
    private Map<String, BleMacInfo> mBleMacInfoMap = new HashMap<>();
    private OnMacInfoListener mListener;

    public BleMacHelper() {

    }

    public void toGetMacInfo(String ble_mac, String productId, String secret) {
        if (productId == null || secret == null) {
            return;
        }
        XMHttp.toMacCheckDeviceInfo(ble_mac, productId, secret, new HttpCallBack<XMRspBase<BleMacInfo>>() {
            @Override
            public void success(XMRspBase<BleMacInfo> rspBase) {
                if (rspBase.isResult()) {
                    BleMacInfo bleMacInfo = rspBase.getPayload(BleMacInfo.class);
                    if (bleMacInfo != null) {
                        // A later successful lookup for the same MAC replaces the earlier entry.
                        mBleMacInfoMap.put(ble_mac, bleMacInfo);
                        if (mListener != null) {
                            mListener.onUpdate();
                        }
                    }
                }
            }

            @Override
            public void error(String msg) {

            }
        });
    }

    public BleMacInfo getBleInfo(String ble_mac) {
        if (ble_mac == null) {
            return null;
        }
        if (mBleMacInfoMap.containsKey(ble_mac)) {
            return mBleMacInfoMap.get(ble_mac);
        }
        return null;
    }

    public void setOnMacInfoListener(OnMacInfoListener listener) {
        this.mListener = listener;
    }

    public void release() {
        this.mBleMacInfoMap.clear();
        this.mListener = null;
    }

}
