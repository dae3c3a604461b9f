/*
 * Stand-in for Twitter Kit's com.twitter.sdk.android.core.TwitterAuthConfig: the app's consumer key
 * and secret. The key goes to the login screen (TwitterLoginButton.EXTRA_CONSUMER_KEY).
 */
package com.twitter.sdk.android.core;

public class TwitterAuthConfig {

    private final String consumerKey;
    private final String consumerSecret;

    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
    }

    public String getConsumerKey() {
        return consumerKey;
    }
}
