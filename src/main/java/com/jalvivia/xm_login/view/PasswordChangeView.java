/*
 * The presenter reports the password change response through onChangePassword and a login response
 * through onLoginResult, typed with the login entity.
 */
package com.jalvivia.xm_login.view;

import com.jalvivia.base_mvp.view.BaseView;
import com.jalvivia.xmapi.entity.XMRspBase;
import com.jalvivia.xmapi.entity.XMRspLogin;

/**
 * Password reset/change screen driven by PasswordChangePresenter.
 */
public interface PasswordChangeView extends BaseView {

    void onChangePassword(XMRspBase rspBase);

    void onLoginResult(XMRspBase<XMRspLogin> rspBase);
}
