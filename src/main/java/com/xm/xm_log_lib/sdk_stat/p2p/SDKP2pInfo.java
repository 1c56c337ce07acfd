/*
 * Plain holder of per-stream counters (total frames, received bytes and sent bytes) that
 * SDKLog.setAggregation stores as the video or audio info of the P2P batch.
 */
package com.xm.xm_log_lib.sdk_stat.p2p;

public class SDKP2pInfo {

    public long frame_total;
    public long receive_bytes;
    public long send_bytes;


    public long getFrame_total() {
        return frame_total;
    }

    public void setFrame_total(long frame_total) {
        this.frame_total = frame_total;
    }

    public long getSend_bytes() {
        return send_bytes;
    }

    public void setSend_bytes(long send_bytes) {
        this.send_bytes = send_bytes;
    }

    public long getReceive_bytes() {
        return receive_bytes;
    }

    public void setReceive_bytes(long receive_bytes) {
        this.receive_bytes = receive_bytes;
    }
}
