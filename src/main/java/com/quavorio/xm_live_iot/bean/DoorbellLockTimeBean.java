package com.quavorio.xm_live_iot.bean;

/**
 * The cloud's answer to the doorbell unlock-status query: when the unlock window closes.
 */
public class DoorbellLockTimeBean {
    /** Epoch ms on the server's clock. */
    private long expiration_time;

    public long getExpiration_time() {
        return expiration_time;
    }
}
