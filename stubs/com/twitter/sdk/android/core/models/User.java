/*
 * Stand-in for Twitter Kit's com.twitter.sdk.android.core.models.User: a Twitter user as
 * verifyCredentials answers it, here its profile image address.
 */
package com.twitter.sdk.android.core.models;

public class User {

    public final String profileImageUrlHttps;

    public User(String profileImageUrlHttps) {
        this.profileImageUrlHttps = profileImageUrlHttps;
    }
}
