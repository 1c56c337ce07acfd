/*
 * Callback contract for a device-list screen, on top of refresh/load paging callbacks, through
 * which results arrive: server responses wrapped in XMRspBase, a plain list-update signal, wake-up
 * status and camera-switch state.
 */
package com.quavorio.android._view;

import com.quavorio.android.entity.TempPasswordBean;
import com.jalvivia.base_mvp.view.BaseRefreshLoadView;
import com.jalvivia.xmapi.entity.XMRspBase;
import com.jalvivia.xmapi.xm_bean.RspGetUserDeviceList;

import org.json.JSONObject;

public interface DeviceListView extends BaseRefreshLoadView {
    void onGetDeviceList(XMRspBase<RspGetUserDeviceList> rspGetUserDeviceList);

    void onSnoozeDeviceNotify(XMRspBase base);

    void onGetOneTimePassword(XMRspBase<TempPasswordBean> xmOneTimePassword);

    void onDeviceListUpdate();

    void onWakeUp(boolean success, boolean online, JSONObject msgs);

    void onCameraSwitch(boolean camera_switch, String sn);
}
