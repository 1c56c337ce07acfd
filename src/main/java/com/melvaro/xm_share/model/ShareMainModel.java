/*
 * Requests the share list by passing null and the callback to XMHttp.toGetShareDeviceList, then
 * registers the result with addCall under the key toGetShareMainList.
 */
package com.melvaro.xm_share.model;

import com.melvaro.xm_share.entity.SharePayload;
import com.jalvivia.base_mvp.model.BaseRefreshLoadModel;
import com.jalvivia.xmapi.XMHttp;
import com.jalvivia.xmapi.entity.XMRspBase;
import com.jalvivia.xmapi.http.HttpCallBack;

public class ShareMainModel extends BaseRefreshLoadModel {

    /**
     * 获取我的主账号的分享列表
     */
    public void toGetShareMainList(HttpCallBack<XMRspBase<SharePayload>> httpCallBack) {
        addCall("toGetShareMainList",XMHttp.toGetShareDeviceList(null, httpCallBack));
    }
}
