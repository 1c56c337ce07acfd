/*
 * Nine callbacks, each given the response wrapper for its own request; only the login and
 * user-info responses carry a typed body, and the rest use the raw XMRspBase.
 */
package com.jalvivia.xm_login.view;

import com.jalvivia.base_mvp.view.BaseView;
import com.jalvivia.xmapi.entity.XMRspBase;
import com.jalvivia.xmapi.xm_bean.RspGetUserInfo;
import com.jalvivia.xmapi.xm_bean.RspLogin;

/**
 * Account screens driven by UserModelPresenter; each request answers through one method.
 */
public interface UserModelView extends BaseView {

    void onLoginResult(XMRspBase<RspLogin> result);

    void onLogout(XMRspBase result);

    void onRegister(XMRspBase result);

    void onUserRegisterNotAuth(XMRspBase result);

    void onUserEmailForgotPassword(XMRspBase result);

    void onGetVerifyCode(XMRspBase result);

    void onUpdateUserInfo(XMRspBase<RspGetUserInfo> result);

    void onUploadAvatarInfo(XMRspBase result);

    void onUserDelete(XMRspBase result);
}
