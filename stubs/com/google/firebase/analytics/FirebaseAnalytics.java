/*
 * Stand-in for Firebase Analytics: records each logged event in `calls` ("logEvent name {params}",
 * params sorted by key) and logs it.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

public final class FirebaseAnalytics {
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    private static FirebaseAnalytics sInstance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null) sInstance = new FirebaseAnalytics();
        return sInstance;
    }

    /**
     * Only records and logs the event here; the real Firebase Analytics also queues it for upload.
     */
    public void logEvent(String name, Bundle params) {
        TreeMap<String, Object> sorted = new TreeMap<>();
        if (params != null) {
            for (String key : params.keySet()) {
                sorted.put(key, params.get(key));
            }
        }
        String call = "logEvent " + name + " " + sorted;
        calls.add(call);
        Log.i("FirebaseAnalytics", call);
    }
}
