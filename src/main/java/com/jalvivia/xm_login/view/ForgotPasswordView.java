/*
 * Callback interface: the presenter passes the response of the verification-code request to
 * onSendVerificationCode.
 */
package com.jalvivia.xm_login.view;

import com.jalvivia.base_mvp.view.BaseView;
import com.jalvivia.xmapi.entity.XMRspBase;

/**
 * Forgot-password screen driven by ForgotPasswordPresenter.
 */
public interface ForgotPasswordView extends BaseView {

    void onSendVerificationCode(XMRspBase rspBase);
}
