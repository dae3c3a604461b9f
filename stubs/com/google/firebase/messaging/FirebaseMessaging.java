/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessaging: records each topic subscription call
 * in `calls` and logs it.
 */
package com.google.firebase.messaging;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FirebaseMessaging {
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    private static final FirebaseMessaging sInstance = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return sInstance;
    }

    /**
     * Only records; the real call subscribes on the server, returning a Task.
     */
    public void subscribeToTopic(String topic) {
        record("subscribeToTopic " + topic);
    }

    public void unsubscribeFromTopic(String topic) {
        record("unsubscribeFromTopic " + topic);
    }

    private static void record(String call) {
        calls.add(call);
        Log.i("FirebaseMessaging", call);
    }
}
