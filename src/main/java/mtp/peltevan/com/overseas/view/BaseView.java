/*
 * Keeps the activity behind the IView hooks for loading, network errors and dialogs. initData
 * loads the network-error tip and confirm-button text once, looking each resource up by name
 * through ResUtil.
 */
package mtp.peltevan.com.overseas.view;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;

import com.peltevan.utils.ResUtil;

public class BaseView implements IView {
    private Dialog _loadingDialog;
    protected Activity mActivity;
    private String netErrorTip;
    private String btnTextYes;

    public BaseView(Activity activity) {
        // Kept for the activity's getString lookups in initData.
        mActivity = activity;
    }

    private void initData() {
        // Both strings load once. A non-empty netErrorTip skips the lookup, so btnTextYes is only
        // set alongside it.
        if (TextUtils.isEmpty(netErrorTip)) {
            netErrorTip = mActivity.getString(ResUtil.getString("tips_network_connection_failure"));
            btnTextYes = mActivity.getString(ResUtil.getString("tips_common_confirm_sure_but_text"));
        }
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void showNetError() {

    }

    public void showDialog(String title, String msg) {

    }

}
