/*
 * Mutable holder of five login strings, all starting null; the setters store values exactly as
 * given, with no trimming or checks.
 */
package com.jalvivia.xmapi.bean.xn;

/**
 * Parameters of UserLoginXn; empty fields are not sent.
 */
public class XmXnUserLoginParams {
    private String grant_type;
    private String scope;
    private String app_id;
    private String account;
    /**
     * The password is stored and returned unchanged; nothing here hashes or clears it.
     */
    private String password;

    public String getGrant_type() {
        return grant_type;
    }

    public void setGrant_type(String grant_type) {
        this.grant_type = grant_type;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
