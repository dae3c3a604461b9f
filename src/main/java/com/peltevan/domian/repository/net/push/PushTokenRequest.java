/*
 * Network calls for push registration. Each one reports the raw reply string or a network error
 * through the given ConnectCallBack.
 */
package com.peltevan.domian.repository.net.push;

import com.peltevan.domian.repository.net.ConnectCallBack;

public interface PushTokenRequest {

    void refreshUserToken(final String userToken, final ConnectCallBack connectCallBack);
    void uploadPushData(final String pushToken, final int pushType, final ConnectCallBack connectCallBack);
}
