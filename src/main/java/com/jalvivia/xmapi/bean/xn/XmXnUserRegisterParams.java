/*
 * Carries the extra fields of a registration request on top of the account fields inherited from
 * XmXnAccountParams. Every field is a String that stays null until its setter runs, and no setter
 * checks, trims or changes the value it is given.
 */
package com.jalvivia.xmapi.bean.xn;

/**
 * Parameters of UserRegisterForXn; empty fields are not sent.
 */
public class XmXnUserRegisterParams extends XmXnAccountParams {
    private String code;
    private String security_code;
    /**
     * Stored exactly as given; nothing in this class hashes, trims or checks it.
     */
    private String password;
    private String nick_name;
    private String real_name;
    private String last_name;
    private String region;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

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

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }
}
