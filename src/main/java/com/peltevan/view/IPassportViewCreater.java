/*
 * Each method builds one view of the init, login, account binding, payment or floating-button flow
 * for the given activity. createBindAccView returns the ThirdLoginView type, so binding and
 * third-party login share one view contract.
 */
package com.peltevan.view;

import android.app.Activity;

import com.peltevan.view.overseas.PayView;
import com.peltevan.view.passport.AutoLoginView;
import com.peltevan.view.passport.InitView;
import com.peltevan.view.passport.LoginView;
import com.peltevan.view.passport.ThirdLoginView;

/**
 * Makes the passport views of one flavour.
 */
public interface IPassportViewCreater {

    InitView createInitView(Activity activity);

    AutoLoginView createAutoLoginView(Activity activity);

    ThirdLoginView createThirdLoginView(Activity activity);

    ThirdLoginView createBindAccView(Activity activity);

    PayView createPayView(Activity activity);

    Buoy createFloatWindow(Activity activity);

    LoginView createLoginView(Activity activity);
}
