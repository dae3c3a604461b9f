/*
 * Repository calls for push tokens. Each one reports success, failure or connection failure
 * through the CallBack.
 */
package com.peltevan.domian.repository.passport;

import com.peltevan.domian.repository.callback.CallBack;

public interface PushTokenRepository {
    void refreshUserToken(final String token, CallBack<Integer> callBack);
    void uploadPushData(final String token,final int os, CallBack<Integer> callBack);
}
