package com.jalvivia.xm_login.view;

import com.jalvivia.base_mvp.view.BaseView;
import com.jalvivia.linaction.bean.LinkBean;
import com.jalvivia.xmapi.entity.XMRspBase;
import com.jalvivia.xmapi.xm_bean.RspLogin;

/**
 * Login screens: results of LoginActivityPresenter, failures wrapped by XMRspBase.getErrorRspBase.
 */
public interface LoginView extends BaseView {

    void onLoginResult(XMRspBase<RspLogin> xmRspBase);

    void onGetUserRedirectLink(XMRspBase<LinkBean> xmRspBase);
}
