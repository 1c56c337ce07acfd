package com.xm.xm_mqtt.bean;

import com.jalvivia.xmapi.entity.MqttInfo;

/**
 * The cloud's answer to GetUserMQTTS / GetMQTTWakeSDK: the broker and the topics of this client.
 * Code 100401 means the authorization was refused.
 */
public class XmMqttInfo {
    private boolean result;
    private int code;
    private MqttInfo payload;

    public boolean isResult() {
        return result;
    }

    public int getCode() {
        return code;
    }

    public MqttInfo getPayload() {
        return payload;
    }
}
