package com.xm.xm_log_lib;

import android.util.Log;

import com.xm.xm_log_lib.sdk_stat.SDKLog;

import java.util.ArrayList;

/**
 * Creating an instance registers it as the HTTP listener.
 */
public final class LogUploader {

    public ArrayList<PendingLog> pendingLogs;
    public long lastFlushTime;

    public LogUploader() {
        LogCommitListener listener = new LogCommitListener(this);
        SDKLog.get().setSDKHttpListener(listener);
    }

    /**
     * Calls within 1000 ms of the last flush return with nothing sent. Each item not already being
     * uploaded is counted before sending and is dropped once its count passes 3, so it gets at
     * most 3 attempts.
     */
    public synchronized void sendPendingLogs() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastFlushTime < 1000) { // 1秒内不重复调用
            return;
        }
        lastFlushTime = currentTime;
        if (pendingLogs != null && !pendingLogs.isEmpty()) {
            // Walking backwards keeps the indices still to be visited valid after a removal.
            for (int i = pendingLogs.size() - 1; i >= 0; i--) {
                PendingLog item = pendingLogs.get(i);
                if (item.uploading) {
                    continue;
                }
                item.retryCount += 1;
                if (item.retryCount > 3) {
                    pendingLogs.remove(item);
                } else {
                    Log.d("tag", "toCommit");
                    item.uploading = true;
                    //开启一个线程执行请求操作
                    UploadThread thread = new UploadThread(this, item);
                    thread.start();
                }
            }
        }
    }
}
