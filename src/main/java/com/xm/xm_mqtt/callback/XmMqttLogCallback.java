package com.xm.xm_mqtt.callback;

/**
 * Receives every line the MQTT client logs.
 */
public interface XmMqttLogCallback {
    void onLog(String tag, String msg);
}
