/*
 * Stand-in for the Facebook SDK's com.facebook.appevents.AppEventsLogger: Facebook app events.
 * Nothing is sent anywhere. Each call is recorded, as one line, in RECORDED (which tests read) and
 * in the log (tag "AppEventsLogger"):
 *   "activateApp <package>", "logEvent <name> <params>", "logPurchase <amount> <currency> <params>"
 * where <params> lists the Bundle's entries sorted by key, e.g. {fb_currency=USD, fb_num_items=9.99}.
 */
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class AppEventsLogger {

    /** Every call made, in order. */
    public static final List<String> RECORDED = Collections.synchronizedList(new ArrayList<String>());

    private static final String TAG = "AppEventsLogger";

    public static void activateApp(Application application) {
        record("activateApp " + application.getPackageName());
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, Bundle parameters) {
        record("logEvent " + eventName + " " + describe(parameters));
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency, Bundle parameters) {
        record("logPurchase " + purchaseAmount.toPlainString() + " " + currency.getCurrencyCode() + " "
                + describe(parameters));
    }

    private static void record(String line) {
        RECORDED.add(line);
        Log.i(TAG, line);
    }

    private static String describe(Bundle parameters) {
        Map<String, Object> sorted = new TreeMap<>();
        if (parameters != null) {
            for (String key : parameters.keySet()) {
                sorted.put(key, parameters.get(key));
            }
        }
        return sorted.toString();
    }
}
