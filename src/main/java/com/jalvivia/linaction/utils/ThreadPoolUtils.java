package com.jalvivia.linaction.utils;

import com.jalvivia.xm_iot_sdk.ThreadPool;

/**
 * The names the UI code uses for the shared ThreadPool executor.
 */
public abstract class ThreadPoolUtils extends ThreadPool {

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    /** Drops the runnable if it is still queued; a running one finishes. */
    public static void removeRunnable(Runnable runnable) {
        executor.remove(runnable);
    }
}
