/*
 * Stand-in for the LINE SDK's com.linecorp.linesdk.LineCredential: the credential of a LINE login,
 * its access token.
 */
package com.linecorp.linesdk;

public class LineCredential {

    private final LineAccessToken accessToken;

    public LineCredential(LineAccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public LineAccessToken getAccessToken() {
        return accessToken;
    }
}
