package com.jalvivia.xm_login.model;

import com.jalvivia.base_mvp.model.BaseModel;
import com.jalvivia.xmapi.entity.XMRspBase;
import com.jalvivia.xmapi.entity.XMRspLogin;
import com.jalvivia.xmapi.http.HttpCallBack;

/**
 * Model for the verification-code screen; each method receives the callback that carries its
 * result to the presenter.
 */
public class VerificationCodeModel extends BaseModel {

    public void toSendVerificationCode(String countryCode, String email, String target, int codeType, HttpCallBack callBack) {
    }

    public void toRegister(String email, String userName, String code, String target, HttpCallBack<XMRspBase> callBack) {
    }

    public void toLogin(String account, String password, String requestId, HttpCallBack<XMRspBase<XMRspLogin>> callBack) {
    }

    public void toCheckVerify(String account, String verifyCode, HttpCallBack<XMRspBase> callBack) {
    }
}
