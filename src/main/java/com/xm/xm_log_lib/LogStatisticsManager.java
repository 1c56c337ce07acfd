package com.xm.xm_log_lib;

import com.xm.xm_log_lib.sdk_stat.SDKLog;

/**
 * Entry point of the statistics logs: the first use starts the uploader, which registers itself
 * as SDKLog's HTTP listener, and the switch is SDKLog's.
 */
public final class LogStatisticsManager {

    private static LogStatisticsManager instance;
    public final LogUploader uploader = new LogUploader();

    public static synchronized LogStatisticsManager getInstance() {
        if (instance == null) {
            instance = new LogStatisticsManager();
        }
        return instance;
    }

    public void setLog(boolean log) {
        SDKLog.get().setLog(log);
    }
}
