/*
 * Measures how long the app stayed open in its previous session, in seconds, from two timestamps
 * kept in shared preferences. onActivityStop overwrites the close time on every stop. onAppOpen
 * first reports the stored close time minus the stored open time, and only then stores the new
 * open time. Both keys end with the current process name, so each process keeps its own pair.
 */
package com.peltevan.developtools.statistics.statisticstools;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.peltevan.common.library.cache.AppSharePreferenceMgr;

import java.util.List;

public class AppLifeListenerTool {
    /**
     * Returned when either timestamp has never been stored; it is also the default for preference
     * reads.
     */
    public static final long LIFE_NO = -1;
    private static final String LAST_CLOSE_TIME = "LAST_CLOSE_TIME";
    private static final String LAST_OPEN_TIME = "LAST_OPEN_TIME";

    public void onAppOpen(Application application,LastUseTimeListener lastUseTimeListener) {
        // The previous session is computed before LAST_OPEN_TIME is overwritten; swapping these
        // two lines would measure from the new open time instead.
        lastUseTimeListener.onUseTimeCount(onCountAppLifeTime(application.getApplicationContext()));
        AppSharePreferenceMgr.put(application.getApplicationContext(),LAST_OPEN_TIME+getCurrentAppName(application), System.currentTimeMillis());
    }

    public void onActivityStop(Context context){
        saveOutTime(context);
    }

    //记录各App的停留时间
    //onStop的时候保存字段 关闭时间
    //再次打开的时候 计算 上次关闭时间-上次打开时间=生命周期
    //如果未发现缓存 则为-1
    private long onCountAppLifeTime(Context context){
        final String LAST_CLOSE_TIME_P = LAST_CLOSE_TIME+getCurrentAppName(context);
        final long lastCloseTime = AppSharePreferenceMgr.get(context,LAST_CLOSE_TIME_P,LIFE_NO);
        final String LAST_OPEN_TIME_P = LAST_OPEN_TIME+getCurrentAppName(context);
        final long lastOpenTime = AppSharePreferenceMgr.get(context,LAST_OPEN_TIME_P,LIFE_NO);
        if (lastCloseTime==LIFE_NO || lastOpenTime == LIFE_NO) {
            return LIFE_NO;
        }else {
            // Converts milliseconds to whole seconds, truncating: an open time of 1,000,000 and a
            // close time of 1,090,500 give 90.
            return (lastCloseTime-lastOpenTime)/1000;
        }
    }

    private void saveOutTime(Context context) {
        final String LAST_CLOSE_TIME_P = LAST_CLOSE_TIME+getCurrentAppName(context);
        AppSharePreferenceMgr.put(context, LAST_CLOSE_TIME_P, System.currentTimeMillis());
    }

    //获取当前进程名
    public static String getCurrentAppName(Context context) {
        // Stays empty when no running process has our pid; both keys then fall back to the bare
        // prefix.
        String currentPackageName = "";
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcessInfo : list) {
            if (appProcessInfo.pid == android.os.Process.myPid()) {
                currentPackageName = appProcessInfo.processName;

                break;
            }
        }
        return currentPackageName;
    }

    public interface LastUseTimeListener{
        void onUseTimeCount(long lastLifeTime);
    }
}
