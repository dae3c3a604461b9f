/*
 * Stand-in for the Facebook SDK's com.facebook.AccessToken: the token of the signed-in Facebook
 * user. LoginManager sets the current one from the login screen's result (LoginManager
 * .EXTRA_ACCESS_TOKEN) before it reports success, and clears it on logOut().
 */
package com.facebook;

public final class AccessToken {

    private static volatile AccessToken currentAccessToken;

    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    public String getToken() {
        return token;
    }
}
