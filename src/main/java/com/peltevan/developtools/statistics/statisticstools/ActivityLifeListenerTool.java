/*
 * Fans Android activity lifecycle events out to registered listeners. registActivityLifeListener
 * registers one shared ActivityLifecycleCallbacks object with the Application. From then on, each
 * lifecycle callback logs under TAG and calls the matching method on every ActivityLifeListener,
 * in the order the listeners were added. onTerminate unregisters that same object, so it should
 * get the Application that was passed to registActivityLifeListener. Listeners live in a plain
 * list that is walked on every dispatch.
 */
package com.peltevan.developtools.statistics.statisticstools;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityLifeListenerTool {
    /**
     * These are the values for setListenerMode; currentMode defaults to MODE_ALL_ACTIVITY.
     */
    public static final int MODE_ALL_ACTIVITY = 1;
    public static final int MODE_APPOINT_ACTIVITY = 2;

    private int currentMode = MODE_ALL_ACTIVITY;

    private Map<String, ViewClickListenerTool> viewClickListenerToolMap = new HashMap<>();

    private List<ActivityLifeListener> mActivityLifeListeners = new ArrayList<>();

    /**
     * TaskFillUtil also logs under this tag. TasksManager declares the same text separately, so
     * changing one leaves the other as it was.
     */
    public static final String TAG = "morstatistics";

    /**
     * 设置监听器工作模式
     * 默认是MODE_ALL_ACTIVITY
     * */
    public void setListenerMode(int mode){
        currentMode = mode;
    }

    /**
     * 添加Activity生命周期监听者
     * @param activityLifeListener 生命周期监听者
     * */
    public void addActivityListener(final ActivityLifeListener activityLifeListener){
        // Duplicates are not filtered: adding the same listener twice makes it receive every event
        // twice. Adding a listener from inside a lifecycle callback changes the list while the
        // for-each loop walks it, and the loop then throws.
        mActivityLifeListeners.add(activityLifeListener);
    }

    public interface ActivityLifeListener {
        void onActivityCreated(Activity activity, Bundle savedInstanceState);
        void onActivityStarted(Activity activity);
        void onActivityResumed(Activity activity);
        void onActivityPaused(Activity activity);
        void onActivityStopped(Activity activity);
        void onActivitySaveInstanceState(Activity activity, Bundle outState);
        void onActivityDestroyed(Activity activity);
    }

    /**
     * Call this before the activities to be tracked are created; nothing replays events that
     * happened earlier.
     */
    public void registActivityLifeListener(Application application){
        application.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
    }

    public void onTerminate(Application application){
        application.unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
    }

    /**
     * The callbacks are held in one field so the exact object that was registered is the one
     * passed to unregister.
     */
    private Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Only this callback logs the activity's class name; the others log just the event.
            Log.d(TAG,"onActivityCreated."+activity.getClass().getSimpleName());
            for (ActivityLifeListener activityLifeListener : mActivityLifeListeners) {
                activityLifeListener.onActivityCreated(activity,savedInstanceState);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            Log.d(TAG,"onActivityStarted.");
            for (ActivityLifeListener activityLifeListener : mActivityLifeListeners) {
                activityLifeListener.onActivityStarted(activity);
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            Log.d(TAG,"onActivityResumed.");
            for (ActivityLifeListener activityLifeListener : mActivityLifeListeners) {
                activityLifeListener.onActivityResumed(activity);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Log.d(TAG,"onActivityPaused.");
            for (ActivityLifeListener activityLifeListener : mActivityLifeListeners) {
                activityLifeListener.onActivityPaused(activity);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            Log.d(TAG,"onActivityStopped.");
            for (ActivityLifeListener activityLifeListener : mActivityLifeListeners) {
                activityLifeListener.onActivityStopped(activity);
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            Log.d(TAG,"onActivitySaveInstanceState.");
            for (ActivityLifeListener activityLifeListener : mActivityLifeListeners) {
                activityLifeListener.onActivitySaveInstanceState(activity,outState);
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            Log.d(TAG,"onActivityDestroyed.");
            for (ActivityLifeListener activityLifeListener : mActivityLifeListeners) {
                activityLifeListener.onActivityDestroyed(activity);
            }
        }
    };

    public interface  ViewClickListener {
        boolean onProxyClick(View v);
    }
}
