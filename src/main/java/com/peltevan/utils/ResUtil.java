package com.peltevan.utils;

import android.content.Context;

/**
 * Looks resources up by name in the app's own package, so the SDK's code needs no R class.
 * init must run first: the calls without a Context use the application context kept there, and
 * before that they throw (HttpContants relies on this to fall back to its default hosts).
 */
public class ResUtil {

    private static Context mContext;

    public static void init(Context context) {
        mContext = context.getApplicationContext();
    }

    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getId(String name) {
        return getIdentifier(mContext, name, "id");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getLayout(String name) {
        return getIdentifier(mContext, name, "layout");
    }

    public static int getLayout(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getDrawable(String name) {
        return getIdentifier(mContext, name, "drawable");
    }

    public static int getStyle(String name) {
        return getIdentifier(mContext, name, "style");
    }

    public static int getStyle(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    /**
     * Returns the id of the string resource, for getString(int) or setText(int).
     */
    public static int getString(String name) {
        return getIdentifier(mContext, name, "string");
    }

    public static int getString(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    /**
     * Returns the text of the string resource. A missing name throws Resources.NotFoundException.
     */
    public static String getStringToString(String name) {
        return mContext.getResources().getString(getString(name));
    }
}
