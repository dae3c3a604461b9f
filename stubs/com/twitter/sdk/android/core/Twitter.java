/*
 * Stand-in for Twitter Kit's com.twitter.sdk.android.core.Twitter: initialises Twitter Kit with the
 * app's consumer key. The first configuration is kept, later calls change nothing, as in the real
 * kit; TwitterCore needs it.
 */
package com.twitter.sdk.android.core;

public class Twitter {

    private static TwitterConfig config;

    public static synchronized void initialize(TwitterConfig twitterConfig) {
        if (config == null) {
            config = twitterConfig;
        }
    }

    static synchronized TwitterConfig getConfig() {
        return config;
    }
}
