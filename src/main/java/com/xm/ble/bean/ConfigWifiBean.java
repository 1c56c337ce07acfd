/*
 * Plain mutable holder with a getter and setter for each value. Nothing here validates or defaults
 * a field, so a null ssid, pwd or token stays null until a setter fills it.
 */
package com.xm.ble.bean;

/**
 * Wi-Fi provisioning parameters sent to the device with command 1.
 */
public class ConfigWifiBean {
    private String ssid;
    private String pwd;
    private String ip;
    private String token;
    private String host;
    private String address;
    /**
     * The only int field: it reads 0 until setCode is called, while every string reads null.
     */
    private int code;

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
