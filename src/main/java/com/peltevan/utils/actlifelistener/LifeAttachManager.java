/*
 * Each ObserveAct call registers its own callback and the singleton holds no other state, so
 * observing one activity twice delivers every event twice. Callbacks stay registered with the
 * application until their activity is destroyed.
 */
package com.peltevan.utils.actlifelistener;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Forwards one activity's lifecycle to a listener, through the application's activity lifecycle
 * callbacks filtered on that activity. Observing ends when the activity is destroyed.
 */
public class LifeAttachManager {

    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * half-built instance.
     */
    private static volatile LifeAttachManager mInstance;

    private LifeAttachManager() {
    }

    public static LifeAttachManager getInstance() {
        if (mInstance == null) {
            synchronized (LifeAttachManager.class) {
                if (mInstance == null) {
                    mInstance = new LifeAttachManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Events from now on reach the listener; those the activity already went through are not
     * repeated.
     */
    public void ObserveAct(final Activity activity, final ActListener listener) {
        // The application is captured so the destroy callback can unregister itself later.
        final Application application = activity.getApplication();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity act, Bundle savedInstanceState) {
                // Identity comparison: other activities, and other instances of the same activity
                // class, are ignored.
                if (act == activity) {
                    listener.onCreate(savedInstanceState);
                }
            }

            @Override
            public void onActivityStarted(Activity act) {
                if (act == activity) {
                    listener.onStart();
                }
            }

            @Override
            public void onActivityResumed(Activity act) {
                if (act == activity) {
                    listener.onResume();
                }
            }

            @Override
            public void onActivityPaused(Activity act) {
                if (act == activity) {
                    listener.onPause();
                }
            }

            @Override
            public void onActivityStopped(Activity act) {
                if (act == activity) {
                    listener.onStop();
                }
            }

            // Not forwarded, since ActListener has no matching method.
            @Override
            public void onActivitySaveInstanceState(Activity act, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity act) {
                if (act == activity) {
                    // Unregistering first drops the application's reference to this callback,
                    // which holds the activity and listener. It runs even if onDestroy throws.
                    application.unregisterActivityLifecycleCallbacks(this);
                    listener.onDestroy();
                }
            }
        });
    }
}
