/*
 * Stand-in for the AppsFlyer attribution and event tracking SDK: records each call in `calls`
 * (e.g. "trackEvent af_purchase {af_currency=USD, af_revenue=0.99}") and logs it. The attribution
 * service can't be reached here, so after startTracking the conversion listener hears a failure.
 */
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class AppsFlyerLib {
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    private static final AppsFlyerLib sInstance = new AppsFlyerLib();

    private AppsFlyerConversionListener mConversionListener;

    public static AppsFlyerLib getInstance() {
        return sInstance;
    }

    public void setAndroidIdData(String androidId) {
        record("setAndroidIdData " + androidId);
    }

    public void setCustomerUserId(String id) {
        record("setCustomerUserId " + id);
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener) {
        mConversionListener = listener;
        record("init " + devKey);
        return this;
    }

    public void startTracking(Application application) {
        record("startTracking " + application.getPackageName());
        final AppsFlyerConversionListener listener = mConversionListener;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onInstallConversionFailure("attribution service not reachable");
                }
            });
        }
    }

    /**
     * Unlike the real SDK, which sends events to AppsFlyer's servers, this stub only records the
     * call, with the values sorted by key and a null map recorded as {}.
     */
    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        record("trackEvent " + eventName + " " + (eventValues == null ? "{}" : new TreeMap<>(eventValues).toString()));
    }

    private static void record(String call) {
        calls.add(call);
        Log.i("AppsFlyer", call);
    }
}
