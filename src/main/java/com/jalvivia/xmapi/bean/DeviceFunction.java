package com.jalvivia.xmapi.bean;

/**
 * Cached function entry of a device (DFunction), stamped when stored.
 */
public class DeviceFunction {
    private long refreshTime;

    public void setRefreshTime(long refreshTime) {
        this.refreshTime = refreshTime;
    }
}
