/*
 * Sends push token refreshes and push data uploads through its own PushTokenRequestImpl. Each raw
 * reply is parsed by PushTokenDataConvert. Code 0 becomes onSuccess with that code, any other code
 * becomes onFail with errorInfo, and a network error becomes onConnectFail.
 */
package com.peltevan.domian.repository.passport.impl;

import com.peltevan.domian.repository.callback.CallBack;
import com.peltevan.domian.repository.convert.push.PushTokenDataConvert;
import com.peltevan.domian.repository.net.ConnectCallBack;
import com.peltevan.domian.repository.net.push.PushTokenRequest;
import com.peltevan.domian.repository.passport.NetResponseBean;
import com.peltevan.domian.repository.passport.PushTokenRepository;
import com.peltevan.storage.push.PushTokenRequestImpl;

public class PushTokenRepositoryImpl implements PushTokenRepository{

    /**
     * The request is created directly rather than passed in, unlike the other repositories here.
     */
    private PushTokenRequest mPushTokenRequest = new PushTokenRequestImpl();
    private PushTokenDataConvert mPushDataConvert = new PushTokenDataConvert();
    @Override
    public void refreshUserToken(final String token, final CallBack<Integer> callBack) {
        ConnectCallBack connectCallBack = new ConnectCallBack() {
            @Override
            public void onResponse(String string) {
                NetResponseBean resp = mPushDataConvert.parseResponse(string);
                if (resp.code == 0) {
                    // This branch runs only when code is 0, so the Integer given to onSuccess is
                    // always 0.
                    callBack.onSuccess(resp.code);
                } else {
                    callBack.onFail(resp.errorInfo);
                }
            }

            @Override
            public void onNetError() {
                callBack.onConnectFail();
            }
        } ;
        mPushTokenRequest.refreshUserToken(token,connectCallBack);
    }

    @Override
    public void uploadPushData(final String pushToken,final int os, final CallBack<Integer> callBack) {
        ConnectCallBack connectCallBack = new ConnectCallBack() {
            @Override
            public void onResponse(String string) {
                NetResponseBean resp = mPushDataConvert.parseResponse(string);
                if (resp.code == 0) {
                    // As in refreshUserToken, success always delivers 0.
                    callBack.onSuccess(resp.code);
                } else {
                    callBack.onFail(resp.errorInfo);
                }
            }

            @Override
            public void onNetError() {
                callBack.onConnectFail();
            }
        } ;
        // The os argument is passed on as the request's pushType.
        mPushTokenRequest.uploadPushData(pushToken,os,connectCallBack);
    }
}
