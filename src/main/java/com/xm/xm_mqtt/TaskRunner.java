package com.xm.xm_mqtt;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * One background thread for the MQTT client's connect work; a queued task can be withdrawn.
 */
public abstract class TaskRunner {
    private static final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<>());

    static {
        executor.allowCoreThreadTimeOut(true);
    }

    public static void execute(Runnable task) {
        executor.execute(task);
    }

    public static void cancel(Runnable task) {
        executor.remove(task);
    }
}
