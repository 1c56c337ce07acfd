/*
 * Presents password reset, online password change and the follow-up login for PasswordChangeView,
 * each through one PasswordChangeModel call. Reset and change both report to onChangePassword and
 * login reports to onLoginResult. Every error string is wrapped by XMRspBase.getErrorRspBase, so
 * the view receives one result type.
 */
package com.jalvivia.xm_login.presenter;

import com.jalvivia.base_mvp.presener.BasePresenter;
import com.jalvivia.xm_login.model.PasswordChangeModel;
import com.jalvivia.xm_login.view.PasswordChangeView;
import com.jalvivia.xmapi.entity.XMRspBase;
import com.jalvivia.xmapi.entity.XMRspLogin;
import com.jalvivia.xmapi.http.HttpCallBack;

public class PasswordChangePresenter extends BasePresenter<PasswordChangeView, PasswordChangeModel> {
    public PasswordChangePresenter(PasswordChangeView view) {
        super(view, new PasswordChangeModel());
    }

    public void toResetPassword(String email, String localCode, String password,
                                int countryCode, String target) {
        // Arguments bind by position: localCode fills the model's password slot, password its
        // region slot and target its code slot. Traced through the model,
        // XMHttp.toUserEmailForgotPassword receives email, password, target, localCode.
        mModel.toResetPassword(email, localCode, password, getLanguage(countryCode), target, new HttpCallBack<XMRspBase>() {
            @Override
            public void success(XMRspBase xmRspBase) {
                mView.onChangePassword(xmRspBase);
            }

            @Override
            public void error(String err) {
                mView.onChangePassword(XMRspBase.getErrorRspBase(err));
            }
        });

    }

    public void toChangePassword(String localCode, String password) {
        // localCode goes into the model's account slot.
        mModel.toChangePassword(localCode, password, new HttpCallBack<XMRspBase>() {
            @Override
            public void success(XMRspBase xmRspBase) {
                mView.onChangePassword(xmRspBase);
            }

            @Override
            public void error(String err) {
                mView.onChangePassword(XMRspBase.getErrorRspBase(err));
            }
        });
    }

    public void toLogin(String localCode, String target, String password) {
        // By position, localCode is the account, target the password and password the requestId
        // sent to XMHttp.toUserLogin.
        mModel.toLogin(localCode, target, password, new HttpCallBack<XMRspBase<XMRspLogin>>() {
            @Override
            public void success(XMRspBase<XMRspLogin> xmRspLogin) {
                mView.onLoginResult(xmRspLogin);
            }

            @Override
            public void error(String err) {
                mView.onLoginResult(XMRspBase.getErrorRspBase(err));
            }
        });
    }

    /**
     * Only 86 maps to "CN"; every other value, including 0, gives "en".
     */
    private String getLanguage(int countryCode) {
        if (countryCode == 86) {
            return "CN";
        } else {
            return "en";
        }
    }
}
