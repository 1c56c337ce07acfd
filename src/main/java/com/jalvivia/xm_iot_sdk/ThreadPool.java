/*
 * Provides one shared executor for background work such as ConnectTask: 5 core threads and up to
 * 100 in all, with idle extra threads kept for 10000 seconds and a bounded queue of 10 tasks.
 */
package com.jalvivia.xm_iot_sdk;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class ThreadPool {

    public static final ThreadPoolExecutor executor;

    static {
        ArrayBlockingQueue<Runnable> workQueue = new ArrayBlockingQueue<Runnable>(10);
        PoolThreadFactory threadFactory = new PoolThreadFactory();
        executor = new ThreadPoolExecutor(5, 100, 10000, TimeUnit.SECONDS, workQueue, threadFactory);
    }
}
