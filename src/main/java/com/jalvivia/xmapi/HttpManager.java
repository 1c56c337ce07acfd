package com.jalvivia.xmapi;

import android.content.Context;

import com.jalvivia.xmapi.http.HttpCallBack;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Readiness gate of the API client: requests made before init(appKey) wait in a queue and are
 * sent when it runs. Also gives the context that the network check uses.
 */
public class HttpManager {
    private static HttpManager instance;
    private boolean ready;
    private String sessionToken;
    private final List<XmHttpRequest> pending = new ArrayList<>();
    private final List<HttpCallBack> pendingCallbacks = new ArrayList<>();

    public static synchronized HttpManager getInstance() {
        if (instance == null) {
            instance = new HttpManager();
        }
        return instance;
    }

    public Context getContext() {
        return AppInfo.getContext();
    }

    public synchronized boolean isReady() {
        return ready;
    }

    public synchronized void init(String appKey) {
        ready = true;
        for (int i = 0; i < pending.size(); i++) {
            pending.get(i).executeJson(pendingCallbacks.get(i));
        }
        pending.clear();
        pendingCallbacks.clear();
    }

    /**
     * Queues the request until init, or sends it at once if init has run; the caller gets no Call for it.
     */
    public synchronized Call enqueue(XmHttpRequest request, HttpCallBack callBack) {
        if (ready) {
            request.executeJson(callBack);
            return null;
        }
        pending.add(request);
        pendingCallbacks.add(callBack);
        return null;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }
}
