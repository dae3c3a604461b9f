/*
 * Stand-in for the Facebook SDK's com.facebook.FacebookCallback: how a login or a share reports
 * its outcome. Exactly these three methods, since the project implements it anonymously.
 */
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
