/*
 * Presents login for LoginView by forwarding credentials and redirect-link requests to LoginModel.
 * Each result, or an error wrapped by XMRspBase.getErrorRspBase, goes to the matching view method,
 * so one view method handles both outcomes. It also looks up a numeric code in the CountryCodes
 * string array.
 */
package com.jalvivia.xm_login.presenter;

import com.jalvivia.base_mvp.presener.BasePresenter;
import com.jalvivia.linaction.R;
import com.jalvivia.linaction.bean.LinkBean;
import com.jalvivia.xm_login.model.LoginModel;
import com.jalvivia.xm_login.view.LoginView;
import com.jalvivia.xmapi.entity.XMRspBase;
import com.jalvivia.xmapi.http.HttpCallBack;
import com.jalvivia.xmapi.xm_bean.RspLogin;

public class LoginActivityPresenter extends BasePresenter<LoginView, LoginModel> {
    public LoginActivityPresenter(LoginView view) {
        super(view, new LoginModel());
    }

    /**
     * Defaults the login type to "password"; the four-argument overload does the work.
     */
    public void toLogin(String account, String password, String requestId){
        toLogin(account,password,"password",requestId);
    }


    /**
     * Arguments reach LoginModel in its own order; the model then sends requestId before type.
     */
    public void toLogin(String account, String password, String type,String requestId) {
        mModel.toLogin(account, password, type, requestId, new HttpCallBack<XMRspBase<RspLogin>>() {
            @Override
            public void success(XMRspBase<RspLogin> xrspLogin) {
                mView.onLoginResult(xrspLogin);
            }

            @Override
            public void error(String err) {
                mView.onLoginResult(XMRspBase.getErrorRspBase(err));
            }
        });
    }

    public int getCountryZipCode(String CountryCode) {
        String zipCode = "";
        String[] rl = mView.getActivity().getResources().getStringArray(R.array.CountryCodes);
        for (int i = 0; i < rl.length; i++) {
            // Each entry needs at least two comma-separated fields, or ref[1] throws
            // ArrayIndexOutOfBoundsException. An entry such as "12, XX" yields 12 for CountryCode
            // "XX".
            String[] ref = rl[i].split(",");
            if (ref[1].trim().equals(CountryCode.trim())) {
                zipCode = ref[0];
                break;
            }
        }

        // No match leaves zipCode empty, which Integer.valueOf rejects with NumberFormatException.
        return Integer.valueOf(zipCode);
    }

    public void toGetUserRedirectLink(int countrySmsAreaCode) {
        mModel.toGetUserRedirectLink(countrySmsAreaCode, new HttpCallBack<XMRspBase<LinkBean>>() {
            @Override
            public void success(XMRspBase<LinkBean> xmRspBase) {
                mView.onGetUserRedirectLink(xmRspBase);
            }

            @Override
            public void error(String err) {
                mView.onGetUserRedirectLink(XMRspBase.getErrorRspBase(err));
            }
        });
    }
}
