package com.quavorio.android.entity;

/**
 * Reply of GetOneTimePassword: the one-time lock password.
 */
public class TempPasswordBean {
    private String pwd;

    public String getPwd() {
        return pwd;
    }
}
