/*
 * Holds one parsed device message; only msg has a setter, so cmd, code and payload come from
 * whatever builds the object. Payload carries just the fields its cmd uses, and any field a
 * message leaves out reads as null or 0.
 */
package com.xm.ble.bean;

/**
 * One JSON message from the device: {"cmd":..,"code":..,"payload":{..}}. msg holds the raw JSON.
 */
public class BleData {
    private int cmd;
    private int code;
    /**
     * Set separately through setMsg, so it can be present even when the parsed fields are empty.
     */
    private String msg;
    private Payload payload;

    public int getCmd() {
        return cmd;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Payload getPayload() {
        return payload;
    }

    /**
     * A Wi-Fi network (1000), bind progress (1003), the device's sn (1001) or its random (6).
     */
    public static class Payload {
        private String sn;
        private int process;
        private String ssid;
        private String random;
        /**
         * auth and rssi belong to a Wi-Fi network entry, next to ssid.
         */
        private int auth;
        private int rssi;

        public String getSn() {
            return sn;
        }

        public int getProcess() {
            return process;
        }

        public String getSsid() {
            return ssid;
        }

        public String getRandom() {
            return random;
        }

        public int getAuth() {
            return auth;
        }

        public int getRssi() {
            return rssi;
        }
    }
}
