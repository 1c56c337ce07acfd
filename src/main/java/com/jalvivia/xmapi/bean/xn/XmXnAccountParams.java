package com.jalvivia.xmapi.bean.xn;

/**
 * The account fields the account requests share: who (mobile or e-mail with its country code),
 * the request type and the logon mode. Empty fields are not sent.
 */
public class XmXnAccountParams {
    private String mobile;
    private String email;
    private String country_code;
    private String type;
    private String logon_mode;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCountry_code() {
        return country_code;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLogon_mode() {
        return logon_mode;
    }

    public void setLogon_mode(String logon_mode) {
        this.logon_mode = logon_mode;
    }
}
