/*
 * Names pool threads myThreadPool thread:0, thread:1 and so on; the atomic counter keeps the names
 * unique when threads are created concurrently.
 */
package com.jalvivia.xm_iot_sdk;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class PoolThreadFactory implements ThreadFactory {

    public final AtomicInteger threadCount = new AtomicInteger();

    public PoolThreadFactory() {
    }

    @Override
    public Thread newThread(Runnable run) {

        return new Thread(run, "myThreadPool thread:" + threadCount.getAndIncrement());
    }

}
