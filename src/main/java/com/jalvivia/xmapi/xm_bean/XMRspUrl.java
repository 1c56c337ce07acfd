package com.jalvivia.xmapi.xm_bean;

/**
 * API host of a region (host lookup).
 */
public class XMRspUrl {
    private String host;

    public String getHost() {
        return host;
    }
}
