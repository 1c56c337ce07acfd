package com.quavorio.android.entity;

/**
 * A wake-up reply from the device over MQTT; payload.status 1 means the device is awake and
 * online.
 */
public class MqttOTABean {
    private PayloadDTO payload;

    public PayloadDTO getPayload() {
        return payload;
    }

    public static class PayloadDTO {
        private int status;

        public int getStatus() {
            return status;
        }
    }
}
