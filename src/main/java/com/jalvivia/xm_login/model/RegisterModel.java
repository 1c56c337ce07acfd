/*
 * Issues the registration-flow requests through XMHttp and hands each returned call to
 * BaseModel.addCall. The calls cover two entry points for an e-mail verification code, a host
 * lookup, e-mail registration and login. The presenter supplies the callback, which receives the
 * response or the error for each call.
 */
package com.jalvivia.xm_login.model;

import com.jalvivia.base_mvp.model.BaseModel;
import com.jalvivia.xmapi.XMHttp;
import com.jalvivia.xmapi.entity.XMRspBase;
import com.jalvivia.xmapi.entity.XMRspLogin;
import com.jalvivia.xmapi.http.HttpCallBack;
import com.jalvivia.xmapi.xm_bean.XMRspUrl;

public class RegisterModel extends BaseModel {

    public void toSendVerificationCode(String account, String countryCode, String target, int codeType, HttpCallBack callBack) {
        // Same request as RegisterModel.toGetVerify: countryCode is not part of it.
        addCall("toSendVerificationCode", XMHttp.toGetEmailVerifyCode(account, codeType, target, callBack));
    }

    /**
     * Differs from toSendVerificationCode only in its addCall key.
     */
    public void toGetVerify(String account, String countryCode, String target, int codeType, HttpCallBack callBack) {
        addCall("toGetVerify", XMHttp.toGetEmailVerifyCode(account, codeType, target, callBack));
    }

    /**
     * Only zoneCode reaches the request; account is not sent.
     */
    public void toGetHost(int zoneCode, String account, HttpCallBack<XMRspBase<XMRspUrl>> callBack) {
        addCall("toGetHost", XMHttp.toGetHost(zoneCode, callBack));
    }

    public void toRegister(String email, String password, String userName, String region, HttpCallBack<XMRspBase> callBack) {
        // The caller (ResponseSucceedActivity) hands email, password, name and region in that
        // order; an e-mail registration carries no code.
        addCall("toRegister", XMHttp.toUserRegister(email, password, region, userName, null, null, null, callBack));
    }

    /**
     * Arguments reach XMHttp.toUserLogin unchanged and in the same order.
     */
    public void toLogin(String account, String password, String requestId, HttpCallBack<XMRspBase<XMRspLogin>> callBack) {
        addCall("toLogin", XMHttp.toUserLogin(account, password, requestId, callBack));
    }
}
