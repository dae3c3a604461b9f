/*
 * Stand-in for the LINE SDK's com.linecorp.linesdk.LineAccessToken: a LINE access token, as the
 * login screen handed it back.
 */
package com.linecorp.linesdk;

public class LineAccessToken {

    private final String accessToken;

    public LineAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
