/*
 * Holds an app's name, package, version name and version code, starting empty or zero, and logs
 * them at verbose level as four lines that each repeat the app name.
 */
package com.peltevan.developtools.statistics.util.appinfo;

import android.util.Log;

public class AppInfo {
    public static final String TAG = "morstatistics";

    public String appName = ""; //app name
    public String packageName = ""; // 包名
    public String versionName = ""; // 版本名称
    public int versionCode = 0; // 版本号

    public void print(){

        Log.v(TAG, "appInfo:"+"Name:"+ appName+" Package:"+packageName);
        Log.v(TAG, "appInfo:"+"Name:"+ appName+" versionName:"+versionName);
        Log.v(TAG, "appInfo:"+"Name:"+ appName+" versionCode:" + versionCode);
        Log.v(TAG, "appInfo:"+"Name:"+ appName+" appName:"+appName);
    }
}
