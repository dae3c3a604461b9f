/*
 * Keeps one lazily created executor for background work, built from a core size of five, a maximum
 * of fifteen, a thirty-second keep-alive and a SynchronousQueue. A SynchronousQueue holds no
 * tasks, so each submission needs an idle or new thread. addTask reads the pool's active thread
 * count before submitting and refuses the task once thirteen threads are busy, which leaves
 * headroom below the fifteen-thread cap. execute(Runnable) submits without that check.
 */
package com.peltevan.common.library.threadpool;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadTaskManager {

    private static final String TAG = "morstatistics";
    private static final int corePoolSize = 5;//线程池的基本大小
    private static final int maximumPoolSize = 15;//线程池最大数量
    private static final int keepAliveTime = 30;//线程活动保持时间
    private int currentThreadCount = 0;
    /**
     * This is the cut-off used by addTask: with 13 busy threads, 13 < 13 is false and the task is
     * refused.
     */
    private static final int checkPoolSize = 13;
    private static final TimeUnit unit = TimeUnit.SECONDS;//时间单位
    private BlockingQueue<Runnable> workQueue = new SynchronousQueue<>();//线程等待队列
    private List<Runnable> runnables = new ArrayList<>();
    private ExecutorService mExecutorService = ThreadPoolHelp.Builder.custom(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue).builder();
    private static volatile ThreadTaskManager mInstance;

    private ThreadTaskManager() {

    }

    public void execute() {

    }

    public void execute(Runnable run) {
        mExecutorService.execute(run);
    }

    /**
     * Returns false without submitting when 13 or more threads are active, or when the submission
     * throws.
     */
    public synchronized boolean addTask(Runnable runnable) {
        if (checkThreadNum()) {
            try {
                mExecutorService.execute(runnable);
            } catch (Exception ex) {
                ex.printStackTrace();
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    private synchronized boolean checkThreadNum() {
        // The cast needs the builder to return a ThreadPoolExecutor; any other ExecutorService
        // would throw ClassCastException here.
        currentThreadCount = ((ThreadPoolExecutor) mExecutorService).getActiveCount();
        return currentThreadCount < checkPoolSize ? true : false;
    }


    /**
     * This uses double-checked locking, and the volatile field lets other threads see a fully
     * built instance without taking the lock.
     */
    public static ThreadTaskManager getInstance() {
        if (mInstance == null) {
            synchronized (ThreadTaskManager.class) {
                if (mInstance == null) {
                    mInstance = new ThreadTaskManager();
                }
            }
        }
        return mInstance;
    }

}
