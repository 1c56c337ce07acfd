/*
 * Tracks in-flight OkHttp calls by string key, so starting a request with a key already in use
 * cancels the earlier call. The same map lets every tracked call be cancelled together. All
 * methods lock on the instance.
 */
package com.jalvivia.base_mvp.model;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class BaseModel {
    protected Map<String, Call> mCallMap = new HashMap<>();

    /**
     * true 已存在，取消之前的请求并记录该请求
     * false 之前不存在，记录该请求
     *
     * @param key
     * @param call
     * @return
     */
    public boolean addCall(String key, Call call) {
        // The lock is reentrant, so calling cancelCall while holding it does not deadlock.
        synchronized (this) {
            // A null key or call is not recorded and counts as "not existing".
            if (key == null || call == null) {
                return false;
            }
            synchronized (this) {
                if (mCallMap.containsKey(key)) {
                    // For example, two "toUploadFile" calls in a row cancel the first, store the
                    // second and return true.
                    cancelCall(key);
                    mCallMap.put(key, call);
                    return true;
                } else {
                    mCallMap.put(key, call);
                }
            }
            return false;
        }
    }

    public void cancelAllCall() {
        synchronized (this) {
            for (Map.Entry<String, Call> entry : mCallMap.entrySet()) {
                try {
                    // Calls are not removed when they finish normally, so finished calls are also
                    // cancelled here; exceptions from cancel are printed and the loop goes on.
                    mCallMap.get(entry.getKey()).cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Cleared after the loop because removing entries while iterating the entry set would
            // throw ConcurrentModificationException.
            mCallMap.clear();
        }
    }

    public void cancelCall(String key) {
        synchronized (this) {
            if (mCallMap.containsKey(key)) {
                if (mCallMap.get(key) != null) {
                    try {
                        mCallMap.get(key).cancel();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Removed even when the stored value was null, so the key becomes free for the
                // next addCall.
                mCallMap.remove(key);
            }
        }
    }

}
