package com.peltevan.utils;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Fits the SDK's screens to the real screen. Their layouts are drawn for a design size in pixels
 * (1334x750) at xhdpi: a dp (or sp) of a layout is two design pixels. setSize works out the scale
 * from the activity's screen, its density divided out, since the layouts' sizes already carry it;
 * auto then scales a view tree's sizes, margins, paddings and text sizes by it, so that a screen
 * takes the same share of any screen, at any density, as of the design.
 */
public class AutoUtils {

    private static float mScale = 1f;

    /**
     * @param hasStatusBar whether the status bar takes height from the screen
     */
    public static void setSize(Activity activity, boolean hasStatusBar, int designWidth, int designHeight) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        if (hasStatusBar) {
            int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (id != 0) {
                height -= activity.getResources().getDimensionPixelSize(id);
            }
        }
        // The design is turned to match the screen's orientation.
        if ((width > height) != (designWidth > designHeight)) {
            int tmp = designWidth;
            designWidth = designHeight;
            designHeight = tmp;
        }
        mScale = Math.min((float) width / designWidth, (float) height / designHeight)
                * DisplayMetrics.DENSITY_XHIGH / dm.densityDpi;
    }

    public static void auto(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null) {
            if (lp.width > 0) {
                lp.width = scale(lp.width);
            }
            if (lp.height > 0) {
                lp.height = scale(lp.height);
            }
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
                mlp.setMargins(scale(mlp.leftMargin), scale(mlp.topMargin), scale(mlp.rightMargin), scale(mlp.bottomMargin));
            }
            view.setLayoutParams(lp);
        }
        view.setPadding(scale(view.getPaddingLeft()), scale(view.getPaddingTop()),
                scale(view.getPaddingRight()), scale(view.getPaddingBottom()));
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * mScale);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                auto(group.getChildAt(i));
            }
        }
    }

    private static int scale(int px) {
        return Math.round(px * mScale);
    }
}
