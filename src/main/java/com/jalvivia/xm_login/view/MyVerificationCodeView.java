package com.jalvivia.xm_login.view;

import com.jalvivia.base_mvp.view.BaseView;
import com.jalvivia.xmapi.entity.XMRspBase;
import com.jalvivia.xmapi.entity.XMRspLogin;

/**
 * Code-entry screen driven by VerificationCodePresenter. onTimeCountDown is called on the
 * presenter's timer thread.
 */
public interface MyVerificationCodeView extends BaseView {

    void onSendVerificationCode(XMRspBase rspBase);

    void onCheckVerify(XMRspBase rspBase);

    void onLoginResult(XMRspBase<XMRspLogin> rspBase);

    void onRegister(XMRspBase rspBase);

    void onTimeCountDown(int seconds);
}
