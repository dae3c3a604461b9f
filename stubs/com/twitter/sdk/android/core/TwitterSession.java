/*
 * Stand-in for Twitter Kit's com.twitter.sdk.android.core.TwitterSession: a signed-in Twitter
 * account as the login screen handed it back (see TwitterLoginButton): its token and secret, user
 * id and name, and its profile image, which verifyCredentials answers with.
 */
package com.twitter.sdk.android.core;

public class TwitterSession {

    private final TwitterAuthToken authToken;
    private final long userId;
    private final String userName;
    final String profileImageUrlHttps;

    public TwitterSession(TwitterAuthToken authToken, long userId, String userName, String profileImageUrlHttps) {
        this.authToken = authToken;
        this.userId = userId;
        this.userName = userName;
        this.profileImageUrlHttps = profileImageUrlHttps;
    }

    public TwitterAuthToken getAuthToken() {
        return authToken;
    }

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }
}
