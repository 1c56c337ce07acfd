package com.jalvivia.xmapi.entity;

/**
 * The reply envelope read without a payload type; its payload stays as parsed JSON.
 */
public class RspTemp {
    private String msg;
    private int code;
    private boolean result;
    private Object payload;
    private long timestamp;

    public XMRspBase getXMRspBase() {
        XMRspBase base = new XMRspBase(msg, code, result);
        base.setTemp(payload);
        base.setTimestamp(timestamp);
        return base;
    }
}
