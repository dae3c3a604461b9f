/*
 * Stand-in for Google Play services' com.google.android.gms.common.SignInButton: the Google sign-in
 * button inflated from the third-login layout. A plain FrameLayout: a click goes to the listener the
 * project sets on it.
 */
package com.google.android.gms.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public final class SignInButton extends FrameLayout {

    public SignInButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }
}
