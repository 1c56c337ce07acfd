package com.jalvivia.xm_iot_sdk.bean;

/**
 * P2P details of one device, as the device reports them, for IotManager.startConnect.
 */
public class IotConfig {
    public String device_name;
    public String product_id;
    public String xp2p_info;
    public int channel;

    @Override
    public String toString() {
        return String.format("IotConfig{device_name=%s, product_id=%s, xp2p_info=%s, channel=%d}",
                device_name, product_id, xp2p_info, channel);
    }
}
