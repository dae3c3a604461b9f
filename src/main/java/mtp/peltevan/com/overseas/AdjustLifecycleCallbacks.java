package mtp.peltevan.com.overseas;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.peltevan.storage.util.LogUtil;

/**
 * Registered on the Application at init. An attribution session follows the activity in the
 * foreground: it resumes and pauses with it. No attribution SDK is linked, so the session changes
 * are only logged.
 */
public class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        LogUtil.logd("adjust", "session resume: " + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityPaused(Activity activity) {
        LogUtil.logd("adjust", "session pause: " + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
