/*
 * Wraps two XMHttp requests for the forgotten-password flow, a host lookup by zone code and an
 * e-mail verification code, and hands each returned call to BaseModel.addCall under a string key.
 */
package com.jalvivia.xm_login.model;

import com.jalvivia.base_mvp.model.BaseModel;
import com.jalvivia.xmapi.XMHttp;
import com.jalvivia.xmapi.entity.XMRspBase;
import com.jalvivia.xmapi.http.HttpCallBack;
import com.jalvivia.xmapi.xm_bean.XMRspUrl;

public class ForgotPasswordModel extends BaseModel {

    /**
     * Only zoneCode is sent; account is not used.
     */
    public void toGetHost(int zoneCode, String account, HttpCallBack<XMRspBase<XMRspUrl>> callBack) {
        addCall("toGetHost", XMHttp.toGetHost(zoneCode, callBack));
    }

    public void toSendVerificationCode(String account, String countryCode, String target, int codeType, HttpCallBack callBack) {
        // Same request as RegisterModel.toGetVerify: countryCode is not part of it.
        addCall("toSendVerificationCode", XMHttp.toGetEmailVerifyCode(account, codeType, target, callBack));
    }
}
