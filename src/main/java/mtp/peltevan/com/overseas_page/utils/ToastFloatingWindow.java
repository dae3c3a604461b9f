/*
 * Shows a short welcome banner at the top of the activity after login. The text is the stored
 * nickname, or the guest text if none is stored, followed by the join text. The banner view is
 * added straight to the activity's WindowManager and removed about one second later. While it is
 * up, further showToast calls are ignored. No-page mode suppresses the banner entirely.
 */
package mtp.peltevan.com.overseas_page.utils;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.peltevan.storage.MTCache;
import com.peltevan.storage.util.SPUtil;
import com.peltevan.utils.AutoUtils;
import com.peltevan.utils.ResUtil;

public class ToastFloatingWindow {
    private static ToastFloatingWindow mInstance = null;
    /**
     * Non-null exactly while a banner is attached; it is the guard that blocks overlapping
     * banners.
     */
    private View mToastView;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams wmParams;

    private ToastFloatingWindow() {
    }

    public static ToastFloatingWindow getInstance() {
        if (mInstance == null) {
            synchronized (ToastFloatingWindow.class) {
                if (mInstance == null) {
                    mInstance = new ToastFloatingWindow();
                }
            }
        }
        return mInstance;
    }

    /**
     * 展示登录之后的Toast
     * @param activity
     */
    public void showToast(final Activity activity) {
        if(MTCache.getInstance().mtNoPage){
            //如果不需要展示SDK的界面
            return;
        }
        if (mToastView != null) {
            return;
        }
        mWindowManager = activity.getWindowManager();
        wmParams = new WindowManager.LayoutParams();
        wmParams.format = PixelFormat.TRANSLUCENT;
        wmParams.windowAnimations = android.R.style.Animation_Translucent;
        // Not focusable and not touch-modal, so key input and touches keep reaching the activity
        // beneath. Laid out in screen coordinates, covering the decor insets.
        wmParams.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        wmParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        wmParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // 80% opaque, centered horizontally along the top edge.
        wmParams.alpha = 0.8f;
        wmParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        mToastView = activity.getLayoutInflater().inflate(ResUtil.getLayout("toast_view"), null);
        ((TextView) mToastView.findViewById(ResUtil.getId("toast_text"))).setText(SPUtil.getInstance().getString("user_nick", ResUtil.getStringToString("guest")) + ResUtil.getStringToString("join_game"));
        // Uses the same 1334 by 750 design size as the loading dialog.
        AutoUtils.setSize(activity, false, 1334, 750);
        AutoUtils.auto(mToastView);
        mWindowManager.addView(mToastView, wmParams);
        // new Handler() binds to the calling thread's looper, so showToast must run on a thread
        // that has one. runOnUiThread then moves the removal to the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A banner whose activity has gone went with its window already.
                        if (mToastView.isAttachedToWindow()) mWindowManager.removeView(mToastView);
                        // Clearing both fields lets a later showToast add a new banner.
                        mWindowManager = null;
                        mToastView = null;
                    }
                });
            }
        }, 1000);
    }
}
