/*
 * Forwards page-based SDK actions to MTPageInterface through a lazily created single instance.
 * startUserCenter posts to the main thread, while login calls the SDK directly on whichever thread
 * invokes it.
 */
package com.peltevan.nativesdk;

import android.app.Activity;

import mtp.peltevan.com.overseas_page.MTPageInterface;

public class NativePageCall {
    private static NativePageCall mtPageCall = null;

    /**
     * The double null check around the class lock creates only one instance even when threads race
     * on the first call.
     */
    public static NativePageCall getInstance() {
        if (mtPageCall == null) {
            synchronized (NativePageCall.class) {
                if (mtPageCall == null) {
                    mtPageCall = new NativePageCall();
                }
            }
        }
        return mtPageCall;
    }

    /**
     * Private so that instances come only from getInstance.
     */
    private NativePageCall() {
    }

    public void startUserCenter(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MTPageInterface.getInstance().startUserCenter(activity);
            }
        });

    }

    public void login(final Activity activity) {
        MTPageInterface.getInstance().login(activity);
    }
}
