package com.xm.ble;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs chunked writes one after another on the main thread, where the GATT callbacks are
 * delivered too, so the write state is only touched from one thread.
 */
public class WriteQueue {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void enqueue(Runnable task) {
        handler.post(task);
    }

    /**
     * Drops the task if it has not started yet.
     */
    public static void remove(Runnable task) {
        handler.removeCallbacks(task);
    }
}
