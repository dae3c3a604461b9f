package com.peltevan.utils;

import android.app.Activity;

/**
 * 手机信息类: keeps the activity it was built for (handed to the floating window).
 */
public class PhoneInfoUtil {

    private Activity mActivity;

    public PhoneInfoUtil(Activity activity) {
        this.mActivity = activity;
    }
}
