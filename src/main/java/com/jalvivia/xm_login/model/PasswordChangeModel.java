package com.jalvivia.xm_login.model;

import com.jalvivia.base_mvp.model.BaseModel;
import com.jalvivia.xmapi.XMHttp;
import com.jalvivia.xmapi.entity.XMRspBase;
import com.jalvivia.xmapi.entity.XMRspLogin;
import com.jalvivia.xmapi.http.HttpCallBack;

/**
 * Model behind PasswordChangePresenter; reset, change and login results each arrive through the
 * callback their method receives.
 */
public class PasswordChangeModel extends BaseModel {

    public void toResetPassword(String account, String password, String region, String countryCode, String code, HttpCallBack<XMRspBase> callBack) {
        // Sent in the order of the other reset calls (account, region, code, new password);
        // countryCode is not part of the request.
        addCall("toResetPassword", XMHttp.toUserEmailForgotPassword(account, region, code, password, callBack));
    }

    public void toChangePassword(String account, String password, HttpCallBack<XMRspBase> callBack) {
        addCall("toChangePassword", XMHttp.toUserChangePasswordOnline(account, password, callBack));
    }

    public void toLogin(String account, String password, String requestId, HttpCallBack<XMRspBase<XMRspLogin>> callBack) {
        addCall("toLogin", XMHttp.toUserLogin(account, password, requestId, callBack));
    }
}
