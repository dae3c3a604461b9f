/*
 * Forwards page-based SDK calls to MTPageInterface through a lazily created singleton.
 * startUserCenter is posted to the activity's UI thread, while login runs directly on the calling
 * thread.
 */
package com.peltevan.unitylib;

import android.app.Activity;

import mtp.peltevan.com.overseas_page.MTPageInterface;

public class MTPageCall {

    private MTPageCall() {
    }

    private static MTPageCall mtUnityCall;


    /**
     * Checks for null a second time inside the class lock so that two racing threads never create
     * two instances.
     */
    public static MTPageCall getInstance() {

        if (mtUnityCall == null) {
            synchronized (MTPageCall.class) {
                if (mtUnityCall == null) {
                    mtUnityCall = new MTPageCall();
                }
            }
        }
        return mtUnityCall;

    }

    public void startUserCenter(final Activity activity) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MTPageInterface.getInstance().startUserCenter(activity);

            }
        });
    }

    /**
     * No runOnUiThread hop here, so the caller must already be on a thread where
     * MTPageInterface.login can run.
     */
    public void login(final Activity activity) {

        MTPageInterface.getInstance().login(activity);
    }


}
