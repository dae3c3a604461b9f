/*
 * Stand-in for Twitter Kit's com.twitter.sdk.android.core.SessionManager: holds the active session
 * (TwitterCore keeps it; TwitterLoginButton sets it after a login).
 */
package com.twitter.sdk.android.core;

public interface SessionManager<T> {

    T getActiveSession();

    void setActiveSession(T session);
}
