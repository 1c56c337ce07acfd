package com.xm.xm_mqtt.bean;

/**
 * Level at which the MQTT client writes its log lines to the console.
 */
public enum MqttLogLevel {
    VERBOSE, DEBUG, INFO, WARN, ERROR
}
