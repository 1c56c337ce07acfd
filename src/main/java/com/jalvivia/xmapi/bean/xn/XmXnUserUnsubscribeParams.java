package com.jalvivia.xmapi.bean.xn;

/**
 * Parameters of UserUnsubscribe; empty fields are not sent.
 */
public class XmXnUserUnsubscribeParams extends XmXnAccountParams {
    private String security_code;

    public String getSecurity_code() {
        return security_code;
    }

    public void setSecurity_code(String security_code) {
        this.security_code = security_code;
    }
}
