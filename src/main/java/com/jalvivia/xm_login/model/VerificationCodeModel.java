/*
 * Groups the verification step's requests: sending an e-mail code, checking it, registering with
 * it and logging in. Each call is built by XMHttp and handed to BaseModel.addCall under a string
 * key.
 */
package com.jalvivia.xm_login.model;

import com.jalvivia.base_mvp.model.BaseModel;
import com.jalvivia.xmapi.XMHttp;
import com.jalvivia.xmapi.entity.XMRspBase;
import com.jalvivia.xmapi.entity.XMRspLogin;
import com.jalvivia.xmapi.http.HttpCallBack;

public class VerificationCodeModel extends BaseModel {

    public void toSendVerificationCode(String account, String countryCode, String target, int codeType, HttpCallBack callBack) {
        // Same request as RegisterModel.toGetVerify: countryCode is not part of it.
        addCall("toSendVerificationCode", XMHttp.toGetEmailVerifyCode(account, codeType, target, callBack));
    }

    /**
     * Unlike RegisterModel.toRegister, this sends the code instead of null; the other slots are
     * filled the same way.
     */
    public void toRegister(String email, String password, String userName, String region, String code, HttpCallBack<XMRspBase> callBack) {
        // Same positions as UserModel.toUserRegister: the name fourth, the code sixth.
        addCall("toRegister", XMHttp.toUserRegister(email, password, region, userName, null, code, null, callBack));
    }

    public void toLogin(String account, String password, String requestId, HttpCallBack<XMRspBase<XMRspLogin>> callBack) {
        addCall("toLogin", XMHttp.toUserLogin(account, password, requestId, callBack));
    }

    /**
     * The typed callback is cast to a raw HttpCallBack to match XMHttp.toCodeVerify.
     */
    public void toCheckVerify(String account, String verifyCode, HttpCallBack<XMRspBase> callBack) {
        addCall("toCheckVerify", XMHttp.toCodeVerify(account, verifyCode, (HttpCallBack) callBack));
    }
}
