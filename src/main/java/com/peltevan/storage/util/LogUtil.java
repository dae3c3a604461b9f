/*
 * Writes SDK log lines to the Android log under the single tag TAG, with the caller's tag folded
 * into the message text. When isDebug is true the value is written as given; otherwise it is
 * replaced by "&" followed by AESUtil.encrypt of the value. The SDK helpers at the bottom build
 * their messages and pass them to the one-argument log, so they follow the same rule.
 */
package com.peltevan.storage.util;

import android.app.Activity;
import android.util.Log;

import com.peltevan.mtsdk.core.interfaces.MTSDKCallback;
import com.peltevan.mtsdk.model.MtSetting;
import com.peltevan.utils.AESUtil;

public class LogUtil {
    /**
     * Public and mutable: changing it at runtime switches every later call between plain and
     * transformed output.
     */
    public static boolean isDebug = true;
    private static final String TAG = "MTSDK_LOG";

    /**
     * Info level; the tag argument only appears inside the message, because the Android log tag is
     * always TAG.
     */
    public static void log(String tag,String Value) {
        if (isDebug){
            Log.i(TAG,"tag:"+tag +",Value:"+Value);
        }else {
            Log.i(TAG,"tag:"+tag +",Value:"+"&"+ AESUtil.encrypt(Value));
        }

    }
    /**
     * Error level; logInitUse, logout, initResult, initFail and netResult all log through this
     * overload.
     */
    public static void log(String Value) {
        if (isDebug){
            Log.e(TAG,"Value:"+Value);
        }else {
            Log.e(TAG,"Value:"+"&"+AESUtil.encrypt(Value));
        }
    }
    public static void logd(String tag,String Value) {
        if (isDebug){
            Log.d(TAG,"tag:"+tag +"DebugValue:"+Value);
        }else {
            Log.d(TAG,"tag:"+tag +"DebugValue:"+"&"+ AESUtil.encrypt(Value));
        }
    }

    public static void logd(String Value) {
        if (isDebug){
            Log.d(TAG,"DebugValue:"+Value);
        }else {
            Log.d(TAG,"DebugValue:"+"&"+AESUtil.encrypt(Value));
        }
    }

    /**
     * setting and context are dereferenced, so both must be non-null; callback is only
     * concatenated and may be null.
     */
    public static void logInitUse(Activity context, MtSetting setting, MTSDKCallback callback){
        LogUtil.log("MTSDK-INIT--------"+"CALL");
        LogUtil.log("MTSDK-INIT--------"+"setting. "+ setting.toString());
        LogUtil.log("MTSDK-INIT--------"+"callback. "+ callback);
        LogUtil.log("MTSDK-INIT--------"+"context. "+ context.getClass());
    }

    public static void logout(Activity activity) {
        LogUtil.log("MTSDK-logout--------"+"activity"+activity);
    }

    public static void initResult(int code) {
        LogUtil.log("MTSDK-initResult--------"+"result:"+code);
    }

    public static void initFail(String msg) {
        LogUtil.log("MTSDK-initError--------"+",errorInfo:"+ msg);
    }
    public static void netResult(String name,String msg) {
        LogUtil.log("MTSDK-netResult--------"+name+":"+ msg);
    }
}
