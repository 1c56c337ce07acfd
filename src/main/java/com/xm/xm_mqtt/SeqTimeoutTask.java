package com.xm.xm_mqtt;

/**
 * Timeout of one published request, posted with Handler.postDelayed and kept in
 * XmMqttClient.pendingRequests under its seq until a reply with that seq removes it.
 */
public abstract class SeqTimeoutTask implements Runnable {
    protected final String seq;
    private final int cmd;

    public SeqTimeoutTask(String seq, int cmd) {
        this.seq = seq;
        this.cmd = cmd;
    }

    public int getCmd() {
        return cmd;
    }
}
