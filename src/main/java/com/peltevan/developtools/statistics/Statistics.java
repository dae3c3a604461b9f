/*
 * Posts statistics events to the main thread and turns each one into a task for TasksManager. init
 * must run first, because every onEvent posts through the Handler it creates, and mHandler is null
 * until then. The three event-ID overloads build their task with TaskFillUtil.fillNetGetTask,
 * giving an empty first argument and either no parameter map or a map.
 */
package com.peltevan.developtools.statistics;

import android.app.Application;
import android.os.Handler;

import com.peltevan.developtools.statistics.task.TaskFillUtil;
import com.peltevan.developtools.statistics.task.TaskModel;
import com.peltevan.developtools.statistics.task.TasksManager;

import java.util.HashMap;
import java.util.Map;

public class Statistics {

    Handler mHandler;


    public void init(Application application) {
        mHandler = new Handler(application.getMainLooper());
    }

    public void onEvent(final String eventId) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {

                TasksManager.getInstance().addTask(TaskFillUtil.fillNetGetTask("", null, null));
            }
        });
    }

    public void onEvent(final String eventId, final String itemName) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Map<String, String> map = new HashMap<>();
                // This builds a one-entry map with the event ID as key and the item name as value,
                // e.g. {"login": "button"}.
                map.put(eventId, itemName);
                TasksManager.getInstance().addTask(TaskFillUtil.fillNetGetTask("", map, null));
            }
        });
    }

    public void onEvent(final String eventId, final Map<String, String> params) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                TasksManager.getInstance().addTask(TaskFillUtil.fillNetGetTask("", params, null));

            }
        });
    }

    /**
     * A prebuilt task is handed over unchanged, still through the main-thread Handler.
     */
    public void onEvent(final TaskModel task) {

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                TasksManager.getInstance().addTask(task);
            }
        });
    }

    private Statistics() {
    }

    private static volatile Statistics mInstance;

    public static Statistics getInstance() {
        if (mInstance == null) {
            synchronized (Statistics.class) {
                if (mInstance == null) {
                    mInstance = new Statistics();
                }
            }
        }
        return mInstance;
    }
}
