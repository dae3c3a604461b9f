/*
 * Stand-in for Twitter Kit's com.twitter.sdk.android.core.TwitterCore: the app's auth config, the
 * active session (set by TwitterLoginButton from the login screen's result) and API clients for a
 * session. Needs Twitter.initialize first, as the real one does.
 */
package com.twitter.sdk.android.core;

public class TwitterCore {

    private static TwitterCore instance;

    private final TwitterAuthConfig authConfig;
    private final SessionManager<TwitterSession> sessionManager = new ActiveSessionManager();

    private TwitterCore(TwitterAuthConfig authConfig) {
        this.authConfig = authConfig;
    }

    public static synchronized TwitterCore getInstance() {
        if (instance == null) {
            TwitterConfig config = Twitter.getConfig();
            if (config == null) {
                throw new IllegalStateException("Must initialize Twitter before using getInstance()");
            }
            instance = new TwitterCore(config.authConfig);
        }
        return instance;
    }

    public TwitterAuthConfig getAuthConfig() {
        return authConfig;
    }

    public SessionManager<TwitterSession> getSessionManager() {
        return sessionManager;
    }

    public TwitterApiClient getApiClient(TwitterSession session) {
        return new TwitterApiClient(session);
    }

    /** Keeps the session of the last login, in memory. */
    private static final class ActiveSessionManager implements SessionManager<TwitterSession> {

        private volatile TwitterSession activeSession;

        @Override
        public TwitterSession getActiveSession() {
            return activeSession;
        }

        @Override
        public void setActiveSession(TwitterSession session) {
            activeSession = session;
        }
    }
}
