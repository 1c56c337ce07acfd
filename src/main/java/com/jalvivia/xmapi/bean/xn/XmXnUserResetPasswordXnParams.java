/*
 * Adds a security code and a new password to the inherited account fields; both are plain Strings,
 * null until set, and stored unchanged by their setters.
 */
package com.jalvivia.xmapi.bean.xn;

/**
 * Parameters of UserResetPasswordXn; empty fields are not sent.
 */
public class XmXnUserResetPasswordXnParams extends XmXnAccountParams {
    private String security_code;
    private String password;

    public String getSecurity_code() {
        return security_code;
    }

    public void setSecurity_code(String security_code) {
        this.security_code = security_code;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
