/*
 * Init view bound to the host activity through BaseView, whose success, failure and notice
 * callbacks are all empty, so init results show nothing here.
 */
package mtp.peltevan.com.overseas.view.passport.implnointerface;

import android.app.Activity;

import com.peltevan.view.passport.InitView;

import mtp.peltevan.com.overseas.view.BaseView;

public class InitViewImpl extends BaseView implements InitView {

    public InitViewImpl(Activity root) {
        super(root);
    }

    @Override
    public void initSuccess() {

    }

    @Override
    public void initFail() {

    }

    @Override
    public void showNotice(String notice) {

    }
}
