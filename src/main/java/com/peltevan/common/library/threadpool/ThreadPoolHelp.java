/*
 * Builds ThreadPoolExecutor instances from the values given once to Builder.custom. Each builder()
 * call makes a new executor. Every executor built by one Builder uses that Builder's single
 * workQueue object.
 */
package com.peltevan.common.library.threadpool;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Builds thread pools.
 */
public class ThreadPoolHelp {

    public static class Builder {
        private final int corePoolSize;
        private final int maximumPoolSize;
        private final long keepAliveTime;
        private final TimeUnit unit;
        private final BlockingQueue<Runnable> workQueue;

        /**
         * The constructor is private, so custom is the only way to create a Builder.
         */
        private Builder(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
                        BlockingQueue<Runnable> workQueue) {
            this.corePoolSize = corePoolSize;
            this.maximumPoolSize = maximumPoolSize;
            this.keepAliveTime = keepAliveTime;
            this.unit = unit;
            this.workQueue = workQueue;
        }

        public static Builder custom(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
                                     BlockingQueue<Runnable> workQueue) {
            return new Builder(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
        }

        /**
         * A ThreadPoolExecutor of the given sizes.
         */
        public ExecutorService builder() {
            // Threads beyond corePoolSize start only when workQueue refuses a task. An unbounded
            // queue therefore never reaches maximumPoolSize. Bad sizes or a negative keepAliveTime
            // throw IllegalArgumentException, and a null unit or queue throws
            // NullPointerException.
            return new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
        }
    }
}
