/*
 * Presents registration for RegisterVeiw: requesting an e-mail verification code through two entry
 * points, registering, logging in, and mapping a country code to a number via the CountryCodes
 * string array. Each network call goes through RegisterModel. Success and failure reach the same
 * view method, with failures wrapped as XMRspBase.getErrorRspBase(err).
 */
package com.jalvivia.xm_login.presenter;

import com.jalvivia.base_mvp.presener.BasePresenter;
import com.jalvivia.linaction.R;
import com.jalvivia.xm_login.model.RegisterModel;
import com.jalvivia.xm_login.view.RegisterVeiw;
import com.jalvivia.xmapi.entity.XMRspBase;
import com.jalvivia.xmapi.entity.XMRspLogin;
import com.jalvivia.xmapi.http.HttpCallBack;

public class RegisterPresenter extends BasePresenter<RegisterVeiw, RegisterModel> {

    public RegisterPresenter(RegisterVeiw veiw) {
        super(veiw, new RegisterModel());
    }

    public void toSendVerificationCode(String email, int countryCode, String localCode, int codeType) {
        mModel.toSendVerificationCode(email, getLanguage(countryCode), localCode, codeType, new HttpCallBack<XMRspBase>() {

            @Override
            public void success(XMRspBase xMRspBase) {
                mView.onSendVerificationCode(xMRspBase);
            }

            @Override
            public void error(String s) {
                mView.onSendVerificationCode(XMRspBase.getErrorRspBase(s));
            }
        });
    }

    /**
     * Both send methods produce the same XMHttp request and the same view callback. This one goes
     * through the model's toGetVerify and the other through toSendVerificationCode, so they differ
     * only in the addCall key.
     */
    public void toSendVerificationCode_v2(String email, int countryCode, String localCode, int codeType) {
        mModel.toGetVerify(email, getLanguage(countryCode), localCode, codeType, new HttpCallBack<XMRspBase>() {

            @Override
            public void success(XMRspBase xMRspBase) {
                mView.onSendVerificationCode(xMRspBase);
            }

            @Override
            public void error(String s) {
                mView.onSendVerificationCode(XMRspBase.getErrorRspBase(s));
            }
        });
    }


    public void toRegister(String email, String name, String code, String password) {
        // Arguments bind by position: name fills the model's password slot, code its userName slot
        // and password its region slot. XMHttp.toUserRegister therefore gets email, name,
        // password, code, then three nulls.
        mModel.toRegister(email, name, code, password, new HttpCallBack<XMRspBase>() {
            @Override
            public void success(XMRspBase xmRspBase) {
                mView.onRegister(xmRspBase);
            }

            @Override
            public void error(String err) {
                mView.onRegister(XMRspBase.getErrorRspBase(err));
            }
        });
    }

    public void toLogin(String localCode, String email, String password) {
        // By position, localCode becomes the account, email the password and password the
        // requestId for XMHttp.toUserLogin.
        mModel.toLogin(localCode, email, password, new HttpCallBack<XMRspBase<XMRspLogin>>() {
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

    public int getCountryZipCode(String CountryCode) {
        String zipCode = "";
        // Entries without a comma make ref[1] throw ArrayIndexOutOfBoundsException. An unmatched
        // CountryCode leaves zipCode empty, and Integer.valueOf then throws NumberFormatException.
        String[] rl = mView.getActivity().getResources().getStringArray(R.array.CountryCodes);
        for (int i = 0; i < rl.length; i++) {
            String[] ref = rl[i].split(",");
            if (ref[1].trim().equals(CountryCode.trim())) {
                zipCode = ref[0];
                break;
            }
        }

        return Integer.valueOf(zipCode);
    }

    private String getLanguage(int countryCode) {
        // 86 gives "CN" and anything else gives "en"; the value only reaches the model's
        // countryCode parameter.
        if (countryCode == 86) {
            return "CN";
        } else {
            return "en";
        }
    }
}
