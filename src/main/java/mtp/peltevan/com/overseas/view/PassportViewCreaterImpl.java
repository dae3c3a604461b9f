/*
 * Supplies the concrete passport views behind IPassportViewCreater. Login, bind and pay views are
 * new fragments built without using the passed activity, while the init and auto-login views wrap
 * the activity through BaseView. Each call that builds a view returns a new object; the float
 * window and login view are not provided and come back as null.
 */
package mtp.peltevan.com.overseas.view;

import android.app.Activity;

import com.peltevan.view.Buoy;
import com.peltevan.view.IPassportViewCreater;
import com.peltevan.view.overseas.PayView;
import com.peltevan.view.passport.AutoLoginView;
import com.peltevan.view.passport.InitView;
import com.peltevan.view.passport.LoginView;
import com.peltevan.view.passport.ThirdLoginView;

import mtp.peltevan.com.overseas.view.passport.implnointerface.BindAccViewImpl;
import mtp.peltevan.com.overseas.view.passport.implnointerface.GuestLoginView;
import mtp.peltevan.com.overseas.view.passport.implnointerface.InitViewImpl;
import mtp.peltevan.com.overseas.view.passport.implnointerface.PayViewImpl;
import mtp.peltevan.com.overseas.view.passport.implnointerface.ThirdLoginViewImpl;

public class PassportViewCreaterImpl implements IPassportViewCreater {

    @Override
    public InitView createInitView(Activity activity) {
        return new InitViewImpl(activity);
    }

    @Override
    public AutoLoginView createAutoLoginView(Activity activity) {
        // Auto-login requests get GuestLoginView, whose callbacks do nothing.
        return new GuestLoginView(activity);
    }

    @Override
    public ThirdLoginView createThirdLoginView(Activity activity) {
        return new ThirdLoginViewImpl();
    }

    @Override
    public ThirdLoginView createBindAccView(Activity activity) {
        // Returned as a ThirdLoginView, which lets NoInterfacePassportActivity keep login and bind
        // views in one field.
        return new BindAccViewImpl();
    }

    @Override
    public PayView createPayView(Activity activity) {
        return new PayViewImpl();
    }

    @Override
    public Buoy createFloatWindow(Activity activity) {
        return null;
    }

    @Override
    public LoginView createLoginView(Activity activity) {
        return null;
    }
}
