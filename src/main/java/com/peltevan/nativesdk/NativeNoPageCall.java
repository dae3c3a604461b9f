/*
 * Forwards login, bind and inherit-code requests to MTNoPageInterface, each wrapped in
 * activity.runOnUiThread so the SDK call happens on the main thread; when called from another
 * thread, a method returns before its request runs. None of these methods returns a result. The
 * instance is created lazily through getInstance.
 */
package com.peltevan.nativesdk;

import android.app.Activity;

import com.peltevan.mtsdk.MTNoPageInterface;

public class NativeNoPageCall {
    /**
     * Created on the first getInstance call and never reset here.
     */
    private static NativeNoPageCall mtNoPageCall = null;

    /**
     * Checks for null once without the lock, then again inside the class lock, so two threads
     * racing on the first call create only one instance.
     */
    public static NativeNoPageCall getInstance() {
        if (mtNoPageCall == null) {
            synchronized (NativeNoPageCall.class) {
                if (mtNoPageCall == null) {
                    mtNoPageCall = new NativeNoPageCall();
                }
            }
        }
        return mtNoPageCall;
    }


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
     * bindType is forwarded together with the activity, while unBind below forwards only its type,
     * so the SDK's unbind call receives no activity.
     */
    public void bind(final Activity activity, final int bindType) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MTNoPageInterface.getInstance().bind(activity, bindType);
            }
        });
    }

    public void unBind(final Activity activity, final int unBindType) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MTNoPageInterface.getInstance().unBind(unBindType);
            }
        });
    }


    /**
     * Passes inheritCode to the SDK method named inheriLogin; getInheritCode below asks the SDK
     * for a code but returns nothing itself.
     */
    public void inheritLogin(final Activity activity, final String inheritCode) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MTNoPageInterface.getInstance().inheriLogin(activity, inheritCode);
            }
        });
    }


    public void getInheritCode(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MTNoPageInterface.getInstance().getInheritCode(activity);
            }
        });
    }

}
