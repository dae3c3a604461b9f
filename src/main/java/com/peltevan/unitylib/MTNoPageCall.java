/*
 * Forwards the game's no-page login and account-binding requests to MTNoPageInterface, posting
 * each call onto the activity's UI thread. Nothing is returned to the caller from here; any
 * results come back through the SDK's own callbacks. The single instance is created lazily in
 * getInstance, which checks for null again under the class lock.
 */
package com.peltevan.unitylib;

import android.app.Activity;

import com.peltevan.mtsdk.MTNoPageInterface;

public class MTNoPageCall {

    /**
     * Holds the lazily created instance that getInstance returns.
     */
    private static MTNoPageCall mtNoPageCall;

    public static MTNoPageCall getInstance() {

        if (mtNoPageCall == null) {

            synchronized (MTNoPageCall.class) {

                if (mtNoPageCall == null) {

                    mtNoPageCall = new MTNoPageCall();

                }

            }

        }
        return mtNoPageCall;

    }


    /**
     * Each login method only posts the matching SDK call to the UI thread and passes the activity
     * through.
     */
    public void guestLogin(final Activity activity) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                MTNoPageInterface.getInstance().guestLogin(activity);

            }
        });

    }


    public void googleLogin(final Activity activity) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MTNoPageInterface.getInstance().googleLogin(activity);
            }
        });

    }

    public void twitterLogin(final Activity activity) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                MTNoPageInterface.getInstance().twitterLogin(activity);
            }
        });

    }

    public void lineLogin(final Activity activity) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                MTNoPageInterface.getInstance().lineLogin(activity);
            }
        });
    }


    public void facebookLogin(final Activity activity) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MTNoPageInterface.getInstance().facebookLogin(activity);
            }
        });

    }


    /**
     * type is passed unchanged; its meaning is defined by MTNoPageInterface.
     */
    public void bind(final Activity activity, final int type) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                MTNoPageInterface.getInstance().bind(activity, type);
            }
        });


    }


    /**
     * The activity is used only to reach the UI thread; the SDK's unBind takes just the type.
     */
    public void unBind(final Activity activity, final int type) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                MTNoPageInterface.getInstance().unBind(type);

            }
        });


    }


    /**
     * The code is captured as a final local, so the posted runnable sends the value given at call
     * time.
     */
    public void inheritLogin(final Activity activity, final String inheritCode) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // inheritCode is forwarded unchanged to inheriLogin.
                MTNoPageInterface.getInstance().inheriLogin(activity, inheritCode);
            }
        });

    }

    /**
     * The code itself is not returned here; the SDK call takes only the activity.
     */
    public void getInheritCode(final Activity activity) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MTNoPageInterface.getInstance().getInheritCode(activity);
            }
        });


    }


}
