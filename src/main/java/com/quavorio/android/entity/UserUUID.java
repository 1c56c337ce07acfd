package com.quavorio.android.entity;

/**
 * Payload of the MQTT 100401 notice: the uuid of the user logged out elsewhere.
 */
public class UserUUID {
    private String uuid;

    public String getUuid() {
        return uuid;
    }
}
