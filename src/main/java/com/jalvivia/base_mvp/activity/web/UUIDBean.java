package com.jalvivia.base_mvp.activity.web;

/**
 * The JSON a web page passes to AppFunction: the method it asks for, the JavaScript function to
 * call back and a path.
 */
public class UUIDBean {
    private String method;
    private String callback;
    private String path;

    public String getMethod() {
        return method;
    }

    public String getCallback() {
        return callback;
    }

    public String getPath() {
        return path;
    }
}
