package com.xm.xm_log_lib;

/**
 * One queued log body and the number of upload attempts started for it.
 */
public final class PendingLog {
    public String content;
    public int retryCount;
    /**
     * True while an upload of this log is in progress, so a later flush neither counts nor sends
     * it again.
     */
    public volatile boolean uploading;
}
