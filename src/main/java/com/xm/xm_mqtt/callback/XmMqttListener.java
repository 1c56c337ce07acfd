package com.xm.xm_mqtt.callback;

import org.json.JSONObject;

/**
 * Receives the MQTT client's events; every method does nothing unless overridden. The flag names
 * the listener in the client's log.
 */
public abstract class XmMqttListener {
    private String flag;

    public XmMqttListener() {
    }

    public XmMqttListener(String flag) {
        this.flag = flag;
    }

    public String getFlag() {
        return flag;
    }

    /** 1000 connected, 1001 lost, 1002 stopped, 1100 broker details failed, 1101 details fetched, 1200 not authorised. */
    public void onStatusChange(int status) {
    }

    public void onConnect(boolean isConnect) {
    }

    /**
     * cmd is the code of the request a reply answers (matched by seq), the code of a request that
     * timed out (result false, empty msg), or 0 for a message that answers no pending request.
     */
    public void onMessageArrived(int cmd, boolean result, String topic, JSONObject msg) {
    }

    /** result is one of XmMqttMsgType.mqtt_send_callback_*. */
    public void onMessageSendResult(int cmd, int result) {
    }

    public void onMessageSendComplete() {
    }
}
