/*
 * Application entry point: onCreate hands the instance to InitPrepareManager and then runs
 * ApplicationUtils.init, and onTerminate notifies InitPrepareManager after the superclass call.
 */
package mtp.peltevan.com.overseas;

import android.support.multidex.MultiDexApplication;

import com.peltevan.developtools.statistics.InitPrepareManager;

public class PeltevanApplication extends MultiDexApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        InitPrepareManager.getInstance().onApplicationCreate(PeltevanApplication.this, "");
        ApplicationUtils.init(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        InitPrepareManager.getInstance().onApplicationTerminate(PeltevanApplication.this);
    }

}
