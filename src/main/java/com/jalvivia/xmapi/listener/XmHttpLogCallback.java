package com.jalvivia.xmapi.listener;

/**
 * Receives every HTTP log line instead of the console and log file (HttpConfig.setLogCallback).
 */
public interface XmHttpLogCallback {
    void onLog(String tag, String msg);
}
