/*
 * Receives built log strings, wraps each one as a PendingLog with zero retries, queues it on the
 * uploader and then asks the uploader to flush.
 */
package com.xm.xm_log_lib;

import android.content.Context;

import com.xm.xm_log_lib.sdk_stat.SDKHttpListener;

import java.util.ArrayList;

public final class LogCommitListener implements SDKHttpListener {

    public final LogUploader uploader;

    public LogCommitListener(LogUploader uploader) {
        this.uploader = uploader;
    }

    @Override
    public Context getContext() {
        return null;
    }

    @Override
    public void toCommitLog(String content) {
        PendingLog log = new PendingLog();
        log.retryCount = 0;
        log.content = content;
        // Locks the same monitor that the uploader's synchronized sendPendingLogs holds, so an
        // append never overlaps a flush walking the list.
        synchronized (uploader) {
            if (uploader.pendingLogs == null) {
                uploader.pendingLogs = new ArrayList<>();
            }
            uploader.pendingLogs.add(log);
        }
        uploader.sendPendingLogs();
    }
}
