/*
 * Callbacks that AppBridge forwards to: login, logout, web view, HTTP result checks, notifications
 * and top activity lookup.
 */
package com.jalvivia.linaction.inteface;

import android.app.Activity;

import java.util.Map;

public interface AppBridgeListener {
    void onLoginSucceed(int proxyMode, String user, String password);
    void onLoginOut();
    void onWebViewCallback(int key, Map<String, Object> objectMap);
    boolean checkHttpResult(Object object);
    void onNotificationToLive(String deviceSN);
    Activity getTopActivity();
}
