package com.quavorio.xm_live_iot.bean;

/**
 * Payload of the doorbell's MQTT messages: the open-lock result (action 80000: 1 opened,
 * 2 repeated request, 3 no doorbell) and the "Doorbell" notification (push_type 11 is a press).
 */
public class DoorBellBean {
    private int result;
    private String sn;
    private int push_type;

    public int getResult() {
        return result;
    }

    public String getSn() {
        return sn;
    }

    public int getPush_type() {
        return push_type;
    }
}
