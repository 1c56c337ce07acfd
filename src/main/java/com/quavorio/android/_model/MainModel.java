/*
 * Issues main-screen HTTP requests through XMHttp, covering user info, avatar download and share
 * invitations. Each call is registered with addCall under a name, and results come back through
 * the given callbacks.
 */
package com.quavorio.android._model;

import com.jalvivia.base_mvp.model.BaseModel;
import com.jalvivia.xmapi.XMHttp;
import com.jalvivia.xmapi.entity.XMRspBase;
import com.jalvivia.xmapi.entity.XMRspShareInfo;
import com.jalvivia.xmapi.http.HttpCallBack;
import com.jalvivia.xmapi.http.HttpFileCallBack;
import com.jalvivia.xmapi.xm_bean.RspGetUserInfo;

public class MainModel extends BaseModel {

    public MainModel() {
    }

    public void toGetUserInfo(HttpCallBack<XMRspBase<RspGetUserInfo>> mainView) {
        addCall("toGetUserInfo", XMHttp.toGetUserInfo(mainView));
    }

    public void toGetMqttInfo(HttpCallBack mainView) {
    }

    /**
     * Uses a file callback rather than a parsed response, writing the download from avatarUrl to
     * localPath.
     */
    public void toDownUserAvatar(String avatarUrl, String localPath, HttpFileCallBack back) {
        addCall("toDownUserAvatar", XMHttp.toDownFile(avatarUrl, localPath, back));
    }

    public void toCheckShareDeviceEvent(HttpCallBack<XMRspBase<XMRspShareInfo>> httpCallBack) {
        addCall("toCheckShareDeviceEvent", XMHttp.toCheckShareDeviceEvent(httpCallBack));
    }

    /**
     * Registered under the key toShareAnswer rather than the method name; agree is sent as the
     * reply, with null for the following argument.
     */
    public void toReplyShareEvent(String share_id, boolean agree, HttpCallBack<XMRspBase> httpCallBack) {
        addCall("toShareAnswer", XMHttp.toReplyShareEvent(share_id, agree, null, httpCallBack));
    }
}
