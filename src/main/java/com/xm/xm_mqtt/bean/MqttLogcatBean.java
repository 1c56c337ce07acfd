/*
 * Carries one logcat report's fields, exposed only through getters, with no setters or constructor
 * here; os starts as "android", while the other fields keep their Java defaults (null or 0) until
 * something fills them.
 */
package com.xm.xm_mqtt.bean;

/**
 * Body of a remote logcat report (XmMqttManager.sendLogcatMessage).
 */
public class MqttLogcatBean {
    private String message;
    private int code;
    private int step;
    private String desc;
    private String type;
    private String action;
    private String os = "android";

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }

    public int getStep() {
        return step;
    }

    public String getDesc() {
        return desc;
    }

    public String getType() {
        return type;
    }

    public String getAction() {
        return action;
    }

    public String getOs() {
        return os;
    }
}
