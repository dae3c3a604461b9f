/*
 * Stand-in for the Facebook SDK's com.facebook.login.LoginResult: what a successful Facebook login
 * hands its FacebookCallback, the access token the login screen handed back.
 */
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {

    private final AccessToken accessToken;

    public LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
