package com.jalvivia.xmapi.xm_bean;

/**
 * Bind token and server address that the app hands to a new device (GetBindDeviceCode).
 */
public class RspGetBindDeviceCode {
    private String bind_token;
    private String ip;
    private String host;
    private String address;

    public String getBind_token() {
        return bind_token;
    }

    public String getIp() {
        return ip;
    }

    public String getHost() {
        return host;
    }

    public String getAddress() {
        return address;
    }
}
