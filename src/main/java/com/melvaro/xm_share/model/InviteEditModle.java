/*
 * Wraps the two share-editing requests: each passes its arguments to an XMHttp call and registers
 * the returned call with addCall, using the method's own name as the key.
 */
package com.melvaro.xm_share.model;

import com.jalvivia.base_mvp.model.BaseModel;
import com.jalvivia.xmapi.XMHttp;
import com.jalvivia.xmapi.entity.ShareParams;
import com.jalvivia.xmapi.entity.XMRspBase;
import com.jalvivia.xmapi.http.HttpCallBack;

import java.util.List;

public class InviteEditModle extends BaseModel {

    /**
     * 编辑分享列表
     */
    public void toShareDeviceEdit(String device_id, List<ShareParams> contacts, HttpCallBack<XMRspBase> httpCallBack) {
        // The contacts list goes through unchanged, and the caller's callback receives the
        // response.
        addCall("toShareDeviceEdit",XMHttp.toUpdateShareDeviceList(
                device_id,
                contacts,
                httpCallBack));
    }

    /**
     * 删除分享
     */
    public void toShareDelete(String device_id, HttpCallBack<XMRspBase> httpCallBack) {
        addCall("toShareDelete",XMHttp.toDeleteShareDevice(device_id, httpCallBack));
    }
}
