package com.xm.xm_mqtt.bean;

/**
 * PIR and radar settings (XmMqttManager.sendPirRadar). A null state leaves that sensor out of the
 * message.
 */
public class PirRadarParams {
    private Integer pir_state;
    private Integer pir_sen;
    private Integer radar_state;
    private Integer radar_sen;

    public Integer getPir_state() {
        return pir_state;
    }

    public Integer getPir_sen() {
        return pir_sen;
    }

    public Integer getRadar_state() {
        return radar_state;
    }

    public Integer getRadar_sen() {
        return radar_sen;
    }
}
