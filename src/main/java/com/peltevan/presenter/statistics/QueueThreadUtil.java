/*
 * Runs tasks one at a time, in the order they were added, on a single background HandlerThread.
 * addTask appends a task to a concurrent queue and sends one empty message. Each handled message
 * polls and runs the next task. The instance is a lazily created, double-checked singleton, and
 * its thread starts in the constructor.
 */
package com.peltevan.presenter.statistics;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class QueueThreadUtil {

    private static volatile QueueThreadUtil mInstance;

    private HandlerThread mQueueThread;

    private static final String INFO_GET = "INFO_GET";

    private Handler mHandler;

    private Queue<RunTask> mMessageQueue = new ConcurrentLinkedQueue<>();

    private QueueThreadUtil() {
        mQueueThread = new HandlerThread(INFO_GET);
        mQueueThread.start();
        mHandler = new Handler(mQueueThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Each add sends one message, so each message normally finds a task; the null
                // check covers an empty queue. A task that blocks, such as one that sleeps, delays
                // every later task.
                RunTask run = mMessageQueue.poll();
                if (run != null) {
                    run.run();
                }
            }
        };
    }

    public void addTask(RunTask run) {
        mMessageQueue.add(run);
        mHandler.sendMessage(Message.obtain());
    }

    public static QueueThreadUtil getInstance() {
        if (mInstance == null) {
            synchronized (QueueThreadUtil.class) {
                if (mInstance == null) {
                    mInstance = new QueueThreadUtil();
                }
            }
        }
        return mInstance;
    }

    public interface RunTask {
        void run();
    }
}
