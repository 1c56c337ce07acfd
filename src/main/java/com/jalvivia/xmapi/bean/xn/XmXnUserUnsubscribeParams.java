package com.jalvivia.xmapi.bean.xn;

/**
 * Parameters of UserUnsubscribe; empty fields are not sent.
 */
public class XmXnUserUnsubscribeParams {
    private String security_code;
    private String mobile;
    private String country_code;
    private String email;
    private String logon_mode;
    private String type;

    public String getSecurity_code() {
        return security_code;
    }

    public void setSecurity_code(String security_code) {
        this.security_code = security_code;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getCountry_code() {
        return country_code;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getLogon_mode() {
        return logon_mode;
    }

    public void setLogon_mode(String logon_mode) {
        this.logon_mode = logon_mode;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
