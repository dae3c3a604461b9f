/*
 * Auto-login view that only wraps the host activity through BaseView; its error and navigation
 * callbacks are empty, so calls to them have no visible effect.
 */
package mtp.peltevan.com.overseas.view.passport.implnointerface;

import android.app.Activity;

import com.peltevan.view.passport.AutoLoginView;

import mtp.peltevan.com.overseas.view.BaseView;

public class GuestLoginView extends BaseView implements AutoLoginView {
    public GuestLoginView(Activity root) {
        super(root);
    }

    @Override
    public void showErrInfo(String errInfo) {

    }

    @Override
    public void jumpLoginView() {

    }

    @Override
    public void jumpAccLoadingView() {

    }
}
