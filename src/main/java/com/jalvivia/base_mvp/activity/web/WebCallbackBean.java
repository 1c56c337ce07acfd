/*
 * Holds four values, set one field at a time through setters. The class has no getters, so none of
 * its own methods read the values back. code stays 0 if setCode is never called.
 */
package com.jalvivia.base_mvp.activity.web;

/**
 * The reply handed to a page's JavaScript callback.
 */
public class WebCallbackBean {
    private String host;
    private int code;
    private String method;
    private String message;

    public void setHost(String host) {
        this.host = host;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
