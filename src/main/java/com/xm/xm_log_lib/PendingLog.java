package com.xm.xm_log_lib;

/**
 * One queued log body and the number of upload attempts started for it.
 */
public final class PendingLog {
    public String content;
    public int retryCount;
}
