/*
 * Sends the forgotten-password e-mail code request through ForgotPasswordModel and reports both
 * success and error to the same ForgotPasswordView method, with errors wrapped by
 * XMRspBase.getErrorRspBase. It also maps a country code to a number using the CountryCodes string
 * array.
 */
package com.jalvivia.xm_login.presenter;

import com.jalvivia.base_mvp.presener.BasePresenter;
import com.jalvivia.linaction.R;
import com.jalvivia.xm_login.model.ForgotPasswordModel;
import com.jalvivia.xm_login.view.ForgotPasswordView;
import com.jalvivia.xmapi.entity.XMRspBase;
import com.jalvivia.xmapi.http.HttpCallBack;

public class ForgotPasswordPresenter extends BasePresenter<ForgotPasswordView, ForgotPasswordModel> {

    public ForgotPasswordPresenter(ForgotPasswordView view) {
        super(view, new ForgotPasswordModel());
    }

    public void forgotPasswordEmail(String email, int countryCode, String localCode) {
        // Code type 2 is fixed for this flow; the getLanguage result only fills the model's
        // countryCode parameter.
        mModel.toSendVerificationCode(email, getLanguage(countryCode), localCode, 2, new HttpCallBack<XMRspBase>() {

            @Override
            public void success(XMRspBase xmRspBase) {
                mView.onSendVerificationCode(xmRspBase);
            }

            @Override
            public void error(String err) {
                mView.onSendVerificationCode(XMRspBase.getErrorRspBase(err));
            }
        });
    }

    public int getCountryZipCode(String CountryCode) {
        String zipCode = "";
        String[] rl = mView.getActivity().getResources().getStringArray(R.array.CountryCodes);
        // Each entry is split on commas and its trimmed second field is compared with CountryCode;
        // the first field of the first match is kept.
        for (int i = 0; i < rl.length; i++) {
            String[] ref = rl[i].split(",");
            if (ref[1].trim().equals(CountryCode.trim())) {
                zipCode = ref[0];
                break;
            }
        }

        // With no match zipCode is still empty, and Integer.valueOf throws NumberFormatException.
        return Integer.valueOf(zipCode);
    }

    private String getLanguage(int countryCode) {
        if (countryCode == 86) {
            return "CN";
        } else {
            return "en";
        }
    }
}
