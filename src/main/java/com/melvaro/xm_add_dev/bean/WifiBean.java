package com.melvaro.xm_add_dev.bean;

/**
 * A remembered Wi-Fi network, stored with Gson in WifiRecordManager's list: its SSID, its password
 * and the signal level it was last seen with.
 */
public class WifiBean {
    private String wifi_ssid;
    private String wifi_pwd;
    private int wifi_sign;

    public String getWifi_ssid() {
        return wifi_ssid;
    }

    public void setWifi_ssid(String wifi_ssid) {
        this.wifi_ssid = wifi_ssid;
    }

    public String getWifi_pwd() {
        return wifi_pwd;
    }

    public void setWifi_pwd(String wifi_pwd) {
        this.wifi_pwd = wifi_pwd;
    }

    public int getWifi_sign() {
        return wifi_sign;
    }

    public void setWifi_sign(int wifi_sign) {
        this.wifi_sign = wifi_sign;
    }
}
