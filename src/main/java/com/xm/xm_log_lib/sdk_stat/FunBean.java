/*
 * Mutable record of one logged function call: a control value, send and receive status and bodies,
 * start and end times, a request flag and a description. SDKLog.addFunBean and addP2PFunBean
 * append these records to the BLE or P2P batch. All fields are public, so direct writes and the
 * setters have the same effect.
 */
package com.xm.xm_log_lib.sdk_stat;

public class FunBean {

    public int control;
    public int send_status;
    public String send_body;
    public String receive_body;
    public int receive_status;
    public long start_time;
    public long end_time;


    public boolean request;
    public String describe;


    public int getControl() {
        return control;
    }

    public void setControl(int control) {
        this.control = control;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    /**
     * Returns end_time minus start_time, clamped at zero. For example, start 1000 and end 1250
     * give 250, while an unset end_time of 0 with start 1000 gives -1000 and so returns 0.
     */
    public long getDuration() {
        long mCount = end_time - start_time;
        if (mCount <= 0) return 0;
        return mCount;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public String getReceive_body() {
        return receive_body;
    }

    public void setReceive_body(String receive_body) {
        this.receive_body = receive_body;
    }

    public int getReceive_status() {
        return receive_status;
    }

    public void setReceive_status(int receive_status) {
        this.receive_status = receive_status;
    }

    public boolean isRequest() {
        return request;
    }

    public void setRequest(boolean request) {
        this.request = request;
    }

    public String getSend_body() {
        return send_body;
    }

    public void setSend_body(String send_body) {
        this.send_body = send_body;
    }

    public int getSend_status() {
        return send_status;
    }

    public void setSend_status(int send_status) {
        this.send_status = send_status;
    }

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }





}
