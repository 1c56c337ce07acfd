/*
 * Public mutable fields with no logic. Callers fill only those their session uses, and nothing
 * here derives duration from startTime and endTime.
 */
package com.xm.xm_log_lib;

/**
 * State of one BLE or P2P statistics record.
 */
public final class LogSession {
    public long startTime;
    public long endTime;
    public long duration;
    public long connectDuration;
    public int statusCode;
    public String deviceId;
    public String mac;
    public String bleName;
    public String p2p;
    public String model;
    public String remote;
    public String address;
    public String extra;
    public String url;
    public String sessionTag;
    public String response;
}
