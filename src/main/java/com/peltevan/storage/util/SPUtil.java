/*
 * Process-wide wrapper around one private SharedPreferences file named "MTSDK", holding the login,
 * user, device and language values named by the key constants. getInstance returns the shared
 * object, and init must run with a Context first. Until then every put, remove and clear is
 * dropped and every get returns null instead of the default. Writes use commit, so each call
 * reaches storage before returning.
 */
package com.peltevan.storage.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 轻量化存储：SharedPreferences
 * 存储：登录方式，用户状态，设备id，语言设置，默认语言
 */

public class SPUtil {
    private static final String key = "MTSDK";
    public static final String IS_LOGIN = "is_login";
    public static final String USER_NICK = "user_nick";
    public static final String LOGIN_TOKEN = "login_token";
    public static final String UUID = "uuid";
    public static final String LANGUAGE_SETTING = "language_setting";
    public static final String DEFAULT_LANGUAGE = "default_language";
    public static final String LOGIN_TYPE = "login_type";
    public static final String IK = "ik";
    public static final String BIND_INFO = "bindInfo";
    public static final String PRODUCT = "product";

    /**
     * Stays null until init runs; every accessor checks it first.
     */
    private SharedPreferences sp;
    private static SPUtil _spUtil;
    private MTPLog log = MTPLog.getInstance();

    private SPUtil() {
    }

    /**
     * Created on the first call and reused afterwards; the instance stores nothing until init is
     * called.
     */
    public static SPUtil getInstance() {
        if (_spUtil == null) {
            _spUtil = new SPUtil();
        }
        return _spUtil;
    }

    /**
     * The parameters named key in the other methods shadow the file-name constant, so this is the
     * only place that reads it. Calling init again binds sp to the same named file through the new
     * context.
     */
    public void init(Context ctx) {
        sp = ctx.getSharedPreferences(key, Context.MODE_PRIVATE);
    }

    public void putInt(String key, int value) {
        if (sp == null) {
            return;
        }
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, value);
        // commit writes synchronously before returning; the other put methods, remove and clear do
        // the same.
        editor.commit();
    }

    public void putString(String key, String value) {
        if (sp == null) {
            return;
        }
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public void putBoolean(String key, boolean value) {
        if (sp == null) {
            return;
        }
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public void putLong(String key, long value) {
        if (sp == null) {
            return;
        }
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public void putFloat(String key, float value) {
        if (sp == null) {
            return;
        }
        SharedPreferences.Editor editor = sp.edit();
        editor.putFloat(key, value);
        editor.commit();
    }

    /**
     * Boxed return type so a missing init can come back as null; a caller that unboxes the result
     * gets a NullPointerException unless init has run.
     */
    public Integer getInt(String key, int defaultValue) {
        if (sp == null) {
            return null;
        }
        return sp.getInt(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        if (sp == null) {
            return null;
        }
        return sp.getString(key, defaultValue);
    }

    public Boolean getBoolean(String key, boolean defaultValue) {
        if (sp == null) {
            return null;
        }
        return sp.getBoolean(key, defaultValue);
    }

    public Long getLong(String key, long defaultValue) {
        if (sp == null) {
            return null;
        }
        return sp.getLong(key, defaultValue);
    }

    public Float getFloat(String key, float defaultValue) {
        if (sp == null) {
            return null;
        }
        return sp.getFloat(key, defaultValue);
    }

    public void remove(String key) {
        if (sp == null) {
            return;
        }
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        editor.commit();
    }

    /**
     * Empties the whole "MTSDK" file, including login, token and device id entries, not just one
     * key.
     */
    public void clear() {
        if (sp == null) {
            return;
        }
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.commit();
    }
}
