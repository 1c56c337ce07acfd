/*
 * Three callbacks, one for each request the presenter makes: sending the code, registering and
 * logging in; only the login response carries a typed body.
 */
package com.jalvivia.xm_login.view;

import com.jalvivia.base_mvp.view.BaseView;
import com.jalvivia.xmapi.entity.XMRspBase;
import com.jalvivia.xmapi.entity.XMRspLogin;

/**
 * Registration screens driven by RegisterPresenter.
 */
public interface RegisterVeiw extends BaseView {

    void onSendVerificationCode(XMRspBase rspBase);

    void onRegister(XMRspBase rspBase);

    void onLoginResult(XMRspBase<XMRspLogin> rspBase);
}
