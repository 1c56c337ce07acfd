package com.jalvivia.xm_login.model;

import com.jalvivia.base_mvp.model.BaseModel;
import com.jalvivia.xmapi.entity.XMRspBase;
import com.jalvivia.xmapi.entity.XMRspLogin;
import com.jalvivia.xmapi.http.HttpCallBack;

/**
 * Model behind PasswordChangePresenter; reset, change and login results each arrive through the
 * callback their method receives.
 */
public class PasswordChangeModel extends BaseModel {

    public void toResetPassword(String countryCode, String account, String password, String requestId, String target, HttpCallBack<XMRspBase> callBack) {
    }

    public void toChangePassword(String account, String password, HttpCallBack<XMRspBase> callBack) {
    }

    public void toLogin(String account, String password, String requestId, HttpCallBack<XMRspBase<XMRspLogin>> callBack) {
    }
}
