package com.peltevan.utils;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

/**
 * Reports exceptions that the SDK catches. The static calls serve the SDK; getInstance().onException
 * serves the statistics tools and does the same reporting.
 */
public class HandleException {

    private static final String TAG = "MTSDK_EXCEPTION";

    private static volatile HandleException mInstance;

    private HandleException() {
    }

    public static HandleException getInstance() {
        if (mInstance == null) {
            synchronized (HandleException.class) {
                if (mInstance == null) {
                    mInstance = new HandleException();
                }
            }
        }
        return mInstance;
    }

    public void onException(Exception e) {
        printException(e);
    }

    public static void printException(Exception e) {
        Log.e(TAG, Log.getStackTraceString(e));
    }

    /**
     * Logs the message and, while the activity is alive, shows it as a toast.
     */
    public static void showWrong(Activity activity, String message) {
        Log.e(TAG, message);
        if (!getActivityDestoryed(activity)) {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * True when there is no activity, or it is finishing or destroyed.
     */
    public static boolean getActivityDestoryed(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
