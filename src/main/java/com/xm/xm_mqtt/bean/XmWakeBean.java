package com.xm.xm_mqtt.bean;

/**
 * A wake-up request for one device (XmMqttManager.wakeupMode / sendWakeUp).
 */
public class XmWakeBean {
    private String sn;
    private String productId;
    private String wakeKey;
    private int mode;
    private int p2P_flag;
    /** P2P device name the app expects the woken device to report; unset means any. */
    private String p2p_name;

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getWakeKey() {
        return wakeKey;
    }

    public void setWakeKey(String wakeKey) {
        this.wakeKey = wakeKey;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getP2P_flag() {
        return p2P_flag;
    }

    public void setP2P_flag(int p2P_flag) {
        this.p2P_flag = p2P_flag;
    }

    public String getP2p_name() {
        return p2p_name;
    }
}
