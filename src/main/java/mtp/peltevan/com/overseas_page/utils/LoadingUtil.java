/*
 * One app-wide, full-screen loading dialog with animated text, controlled by two static methods
 * that share the dialog and animator fields. showLoading builds both only when no dialog exists,
 * so repeated calls still show a single dialog. hideLoading cancels the animator, dismisses the
 * dialog and clears both fields, so the next show builds fresh ones. Both methods do nothing when
 * MTCache's no-page mode is on.
 */
package mtp.peltevan.com.overseas_page.utils;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.peltevan.storage.MTCache;
import com.peltevan.utils.AutoUtils;
import com.peltevan.utils.ResUtil;

public class LoadingUtil {
    /**
     * Null whenever no loading dialog is up. When it is non-null, animator is set as well.
     */
    private static AlertDialog dialog = null;
    private static ValueAnimator animator;

    /**
     * 展示加载界面
     * @param activity 上下文
     */
    public static void showLoading(Activity activity) {
        if(MTCache.getInstance().mtNoPage){
            //如果不需要展示SDK的界面
            return;
        }
        // A dialog whose activity was destroyed went with that activity's window: a new one is made.
        if (dialog != null && dialog.getOwnerActivity().isDestroyed()) {
            hideLoading();
        }
        if (dialog == null) {
            View loading = activity.getLayoutInflater().inflate(ResUtil.getLayout("loading_view"), null);
            final TextView loadingText = (TextView) loading.findViewById(ResUtil.getId("loading"));
            // The value runs from 0 to 3 over 1500 ms and repeats forever. Values 0, 1 and 2 each
            // select one of three strings; 3 sets nothing, so the loading3 text stays until the
            // cycle restarts at 0.
            animator = ValueAnimator.ofInt(0, 3);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int i = (int) animation.getAnimatedValue();
                    if (i == 0) {
                        loadingText.setText(ResUtil.getStringToString("loading1"));
                    }
                    if (i == 1) {
                        loadingText.setText(ResUtil.getStringToString("loading2"));
                    }
                    if (i == 2) {
                        loadingText.setText(ResUtil.getStringToString("loading3"));
                    }
                }
            });
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setDuration(1500);

            animator.start();
            // Scaling is set against a 1334 by 750 design size before the view is auto-sized.
            AutoUtils.setSize(activity, false, 1334, 750);
            AutoUtils.auto(loading);
            dialog = new AlertDialog.Builder(activity, ResUtil.getStyle("dialog")).create();
            dialog.setOwnerActivity(activity);
            dialog.setCancelable(false);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The content, the fullscreen flag and the full-screen size are applied after show().
            // AlertDialog installs its own content when first shown, which would replace a view
            // set earlier.
            dialog.show();
            dialog.getWindow().setContentView(loading);
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * 隐藏加载界面
     */
    public static void hideLoading() {
        if(MTCache.getInstance().mtNoPage){
            //如果不需要展示SDK的界面
            return;
        }
        if (dialog == null) {
            return;
        }
        // Safe to call without a null check, because animator is set together with dialog.
        animator.cancel();
        // A dialog whose owner activity is destroyed is only dropped, not dismissed.
        if (!dialog.getOwnerActivity().isDestroyed()) dialog.dismiss();
        // Clearing both fields lets the next showLoading build a new dialog for the current
        // activity.
        dialog = null;
        animator = null;
    }
}
