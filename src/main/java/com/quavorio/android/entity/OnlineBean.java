/*
 * A plain data holder that pairs an integer online status code with a long time of the last
 * status, each read and written through a getter and setter.
 */
package com.quavorio.android.entity;

public class OnlineBean {

    private long last_status_time;
    private int online_status;

    public long getLast_status_time() {
        return last_status_time;
    }

    public void setLast_status_time(long last_status_time) {
        this.last_status_time = last_status_time;
    }

    public int getOnline_status() {
        return online_status;
    }

    public void setOnline_status(int online_status) {
        this.online_status = online_status;
    }
}
