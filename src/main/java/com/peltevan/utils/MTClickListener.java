package com.peltevan.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that ignores a click coming sooner than MIN_CLICK_DELAY_TIME after the last
 * accepted one, so a double tap does not run an action twice.
 */
public abstract class MTClickListener implements View.OnClickListener {

    private static final long MIN_CLICK_DELAY_TIME = 500;

    private long mLastClickTime = -MIN_CLICK_DELAY_TIME;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - mLastClickTime >= MIN_CLICK_DELAY_TIME) {
            mLastClickTime = now;
            onMTClick(v);
        }
    }

    public abstract void onMTClick(View v);
}
