/*
 * Holds broker details read from a reply. password is the only field with a setter, so it alone
 * can be replaced after the object is built; the rest keep whatever the parser filled in.
 */
package com.jalvivia.xmapi.entity;

/**
 * MQTT broker details of the user.
 */
public class MqttInfo {
    private String host;
    /**
     * An int, so when nothing sets it, it stays 0.
     */
    private int port;
    private String client_id;
    private String username;
    private String password;
    private String publish;
    private String subscribe;

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public String getClient_id() {
        return client_id;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPublish() {
        return publish;
    }

    public String getSubscribe() {
        return subscribe;
    }
}
