/*
 * Stand-in for the Facebook SDK's com.facebook.login.widget.LoginButton: the Facebook login button
 * inflated from the third-login layout. The project sets its read permissions and fragment but
 * starts login through LoginManager, never by clicking it, so the button only keeps them.
 */
package com.facebook.login.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.widget.Button;

import java.util.Arrays;
import java.util.List;

public class LoginButton extends Button {

    private List<String> readPermissions;
    private Fragment fragment;

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setReadPermissions(String... permissions) {
        this.readPermissions = Arrays.asList(permissions);
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }
}
