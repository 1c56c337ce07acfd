/*
 * Plain holder for one account's login details and region. The no-arg constructor leaves every
 * field at its default, with loadPasswordType at 0.
 */
package com.jalvivia.linaction.bean;

public class AccountData{
    public int code;
    public String region;
    public String country;
    public String account;
    public String password;
    public int loadPasswordType = 0;

    public AccountData() {
    }

    public AccountData(int code, String region, String country, String account, String password) {
        this.code = code;
        this.region = region;
        this.country = country;
        this.account = account;
        this.password = password;
    }
}
