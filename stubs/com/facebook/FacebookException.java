/*
 * Stand-in for the Facebook SDK's com.facebook.FacebookException: the error a Facebook login or
 * share reports to its FacebookCallback. Its message is the one the login or share screen handed
 * back (see LoginManager.EXTRA_ERROR and ShareDialog.EXTRA_ERROR).
 */
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
