/*
 * A concrete MVP activity that binds an HttpPresenter built on a new HttpModel and implements
 * HttpView with an empty hook for each response callback, so none of these results changes
 * anything on screen here.
 */
package com.jalvivia.base_mvp.activity;

import com.jalvivia.base_mvp.model.HttpModel;
import com.jalvivia.base_mvp.presener.HttpPresenter;
import com.jalvivia.base_mvp.view.HttpView;
import com.jalvivia.xmapi.entity.XMRspBase;
import com.jalvivia.xmapi.entity.XMRspFeebackFileBen;
import com.jalvivia.xmapi.xm_bean.RspGetUserInfo;

public class HttpActivity extends MVPActivity<HttpPresenter> implements HttpView {


    @Override
    protected HttpPresenter getPresenter() {
        // Each call builds a new presenter with its own HttpModel; nothing is cached in this
        // class.
        return new HttpPresenter(this, new HttpModel());
    }

    @Override
    protected int getLayoutId() {
        // No layout resource id is supplied here.
        return 0;
    }

    @Override
    public void initData() {

    }


    @Override
    public void onLogout(XMRspBase response) {

    }

    @Override
    public void onGetEmailVerifyCode(XMRspBase response) {

    }

    @Override
    public void onUserEmailForgotPassword(XMRspBase response) {

    }

    @Override
    public void onUserDelete(XMRspBase base) {

    }

    @Override
    public void onOnlineFeedback(XMRspBase base) {

    }

    @Override
    public void onGetFeedbackUploadFileURL(XMRspBase<XMRspFeebackFileBen> base) {

    }

    @Override
    public void onUploadFile(XMRspBase base) {

    }

    @Override
    public void onUploadAvatar(XMRspBase base) {

    }


    @Override
    public void onUpdateUserInfo(XMRspBase<RspGetUserInfo> response) {

    }

    @Override
    public void onUpdateDeviceLayout(XMRspBase base) {

    }


}
