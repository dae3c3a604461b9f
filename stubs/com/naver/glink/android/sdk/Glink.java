/*
 * Stand-in for Naver's Glink SDK (the in-game community cafe): keeps the cafe it was set up for,
 * records each call in `calls` (e.g. "init clientId 123") and logs it. The cafe home and write
 * screens are started as Intents with actions ACTION_HOME and ACTION_WRITE on the given activity.
 */
package com.naver.glink.android.sdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Glink {
    public static final String ACTION_HOME = "com.naver.glink.android.sdk.HOME";
    public static final String ACTION_WRITE = "com.naver.glink.android.sdk.WRITE";
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    private static String sClientId;
    private static int sCafeId;

    public static void init(Activity activity, String clientId, String clientSecret, int cafeId) {
        sClientId = clientId;
        sCafeId = cafeId;
        record("init " + clientId + " " + cafeId);
    }

    public static void setUseScreenshot(Activity activity, boolean use) {
        record("setUseScreenshot " + use);
    }

    public static void setUseVideoRecord(Activity activity, boolean use) {
        record("setUseVideoRecord " + use);
    }

    public static void startHome(Activity activity) {
        record("startHome");
        activity.startActivity(cafeIntent(activity, ACTION_HOME));
    }

    public static void startWrite(Activity activity) {
        record("startWrite");
        activity.startActivity(cafeIntent(activity, ACTION_WRITE));
    }

    private static Intent cafeIntent(Activity activity, String action) {
        Intent intent = new Intent(action);
        intent.setPackage(activity.getPackageName());
        intent.putExtra("clientId", sClientId);
        intent.putExtra("cafeId", sCafeId);
        return intent;
    }

    private static void record(String call) {
        calls.add(call);
        Log.i("Glink", call);
    }
}
