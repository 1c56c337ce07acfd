/*
 * Provides an activity base bound to UserModelPresenter, with a zero layout id and empty bodies
 * for the UserModelView callbacks, so a subclass only overrides the responses it needs.
 */
package com.jalvivia.xm_login.activity;

import com.jalvivia.base_mvp.activity.MVPActivity;
import com.jalvivia.xm_login.presenter.UserModelPresenter;
import com.jalvivia.xm_login.view.UserModelView;
import com.jalvivia.xmapi.entity.XMRspBase;
import com.jalvivia.xmapi.xm_bean.RspGetUserInfo;
import com.jalvivia.xmapi.xm_bean.RspLogin;

public class BaseUserModelActivity extends MVPActivity<UserModelPresenter> implements UserModelView {
    @Override
    protected UserModelPresenter getPresenter() {
        // The presenter gets this activity as its view, so its results come back through the
        // callbacks below.
        return new UserModelPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        // Returns 0 instead of a real layout resource, so a subclass that shows a screen must
        // override this.
        return 0;
    }

    @Override
    public void onLogout(XMRspBase result) {

    }

    @Override
    public void onUserDelete(XMRspBase result) {

    }

    @Override
    public void onGetVerifyCode(XMRspBase result) {

    }

    @Override
    public void onRegister(XMRspBase result) {

    }

    @Override
    public void onLoginResult(XMRspBase<RspLogin> result) {

    }

    @Override
    public void onUpdateUserInfo(XMRspBase<RspGetUserInfo> rspBase) {

    }

    @Override
    public void onUserEmailForgotPassword(XMRspBase result) {

    }

    @Override
    public void onUserRegisterNotAuth(XMRspBase result) {

    }

    @Override
    public void onUploadAvatarInfo(XMRspBase result) {

    }
}
