/*
 * Data holder for five strings: product, model name, Wi-Fi MAC, model and serial number. Each
 * field has a plain getter and setter with no checks, and each stays null until its setter is
 * called.
 */
package com.melvaro.xm_add_dev.bean;

public class BleMacInfo {
    private String product;
    private String model_name;
    private String wifi_mac;
    private String model;
    private String sn;

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getModel_name() {
        return model_name;
    }

    public void setModel_name(String model_name) {
        this.model_name = model_name;
    }

    public String getWifi_mac() {
        return wifi_mac;
    }

    public void setWifi_mac(String wifi_mac) {
        this.wifi_mac = wifi_mac;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }
}
