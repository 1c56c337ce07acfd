package com.xm.xm_log_lib.listener;

/**
 * Receives the log data SDKLog.toTest hands out.
 */
public interface SDKLogCallback {
    void onLogData(String data);
}
