/*
 * Finds a layout inside an activity's window that new views can be added to, starting from the
 * window's decor view. Each public method walks the view tree depth-first, skipping ViewStubs and
 * views that are not VISIBLE, and returns the first container of the wanted type or null. The
 * FrameLayout search scans children from last to first, so later siblings win. The RelativeLayout
 * search scans from first to last.
 */
package com.peltevan.mtsdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class ActivityRootViewGetter {

    /**
     * Returns null when the decor view is not a ViewGroup or no visible FrameLayout is found. If
     * the decor view is itself a FrameLayout, it is returned as is.
     */
    public FrameLayout getCanAddFrameGroup(Activity topActivity) {
        View winContentView = topActivity.getWindow().getDecorView();
        if (winContentView instanceof ViewGroup) {
            return getViewGroup((ViewGroup) winContentView);
        }
        return null;
    }

    /**
     * Returns null when the decor view is not a ViewGroup or no visible RelativeLayout is reached
     * along the first-to-last walk.
     */
    public RelativeLayout getCanAddRelativeGroup(Activity topActivity) {
        View winContentView = topActivity.getWindow().getDecorView();
        if (winContentView instanceof ViewGroup) {
            return getRelativeViewGroup((ViewGroup) winContentView);
        }
        return null;
    }

    /**
     * Returns the node itself if it is a FrameLayout, otherwise recurses into visible child
     * groups. A child group that yields nothing is skipped, and the search moves on to the next
     * sibling.
     */
    private FrameLayout getViewGroup(ViewGroup view) {
        if (view == null)
            return null;
        if (view instanceof FrameLayout)
            return (FrameLayout) view;
        int cnt = view.getChildCount();
        if (cnt <= 0)
            return null;
        // Iterating backwards prefers the last child. For example, with visible FrameLayout
        // children [A, B], B is returned.
        for (int i = cnt - 1; i >= 0; --i) {
            View child = view.getChildAt(i);
            if (child instanceof ViewStub) {
                // viewStub的child View一直为空，所以暂时跳过这种View
                continue;
            }
            // Invisible and GONE children are skipped together with their whole subtree.
            if (child.getVisibility() != View.VISIBLE) {
                continue;
            }
            if (child instanceof FrameLayout)
                return (FrameLayout) child;
            if (child instanceof ViewGroup) {
                ViewGroup childGroup = (ViewGroup) child;
                // An empty group cannot hold a match, so the search does not recurse into it.
                if (childGroup.getChildCount() <= 0)
                    continue;
                FrameLayout vg = getViewGroup(childGroup);
                if (vg == null)
                    continue;
                return vg;
            }
        }
        return null;
    }

    private RelativeLayout getRelativeViewGroup(ViewGroup view) {
        if (view == null)
            return null;
        if (view instanceof RelativeLayout)
            return (RelativeLayout) view;
        int cnt = view.getChildCount();
        if (cnt <= 0)
            return null;
        // Unlike the FrameLayout search, children are scanned in order. With visible
        // RelativeLayout children [A, B], A is returned.
        for (int i = 0; i < cnt; i += 1) {
            View child = view.getChildAt(i);
            if (child instanceof ViewStub) {
                continue;
            }
            if (child.getVisibility() != View.VISIBLE) {
                continue;
            }
            if (child instanceof RelativeLayout)
                return (RelativeLayout) child;
            if (child instanceof ViewGroup) {
                ViewGroup childGroup = (ViewGroup) child;
                if (childGroup.getChildCount() <= 0)
                    continue;
                RelativeLayout vg = getRelativeViewGroup(childGroup);
                if (vg == null)
                    continue;
                return vg;
            }
        }
        return null;
    }
}
