/*
 * Links account binding calls to BindRequest network calls. Every method builds a fresh
 * ConnectCallBack that feeds the raw reply to the shared BindDataConvert, then maps code 0 to
 * onSuccess, any other code to onFail with errorInfo, and a network error to onConnectFail. Only
 * bind unwraps the data; every other method passes the whole NetResponseBean on success. The
 * request object comes from the caller.
 */
package com.peltevan.domian.repository.passport.impl;

import com.peltevan.domian.repository.callback.CallBack;
import com.peltevan.domian.repository.convert.bind.BindDataConvert;
import com.peltevan.domian.repository.net.ConnectCallBack;
import com.peltevan.domian.repository.net.bind.BindRequest;
import com.peltevan.domian.repository.passport.BindAccRepository;
import com.peltevan.domian.repository.passport.NetResponseBean;
import com.peltevan.presenter.config.Defines;

public class BindAccRepositoryImpl implements BindAccRepository {
    private BindRequest mBindRequest;
    /**
     * One converter instance is created per repository and reused across all callbacks.
     */
    private BindDataConvert mBindDataConvert;

    public BindAccRepositoryImpl(BindRequest mBindRequest) {
        this.mBindRequest = mBindRequest;
        mBindDataConvert = new BindDataConvert();
    }

    /**
     * On success the converter must leave an Integer or null in data, because it is cast before
     * being passed on. bindType must not be null. If it matches none of the four constants, no
     * request is sent and the callback never fires.
     */
    @Override
    public void bind(String bindType, final CallBack<Integer> callback) {
        ConnectCallBack connectCallBack = new ConnectCallBack() {
            @Override
            public void onResponse(String string) {
                NetResponseBean resp = mBindDataConvert.parseResponse(string);
                if (resp.code == 0) {
                    callback.onSuccess((Integer) resp.data);
                } else {
                    callback.onFail(resp.errorInfo);
                }
            }

            @Override
            public void onNetError() {
                callback.onConnectFail();
            }
        };
        // "7" google, "8" facebook, "9" twitter, "11" line
        if (bindType.equals(Defines.GOOGLE_TYPE)) {
            mBindRequest.bindGoogle(connectCallBack);
        } else if (bindType.equals(Defines.FACEBOOK_TYPE)) {
            mBindRequest.bindFacebook( connectCallBack);
        } else if (bindType.equals(Defines.TWITTER_TYPE)) {
            mBindRequest.bindTwitter(connectCallBack);
        } else if (bindType.equals(Defines.LINE_TYPE)) {
            mBindRequest.bindLine(connectCallBack);
        }
    }

    @Override
    public void unBind(String account, final CallBack callback) {
        ConnectCallBack connectCallBack = new ConnectCallBack() {
            @Override
            public void onResponse(String string) {
                NetResponseBean resp = mBindDataConvert.parseResponse(string);
                if (resp.code == 0) {
                    callback.onSuccess(resp);
                } else {
                    callback.onFail(resp.errorInfo);
                }
            }

            @Override
            public void onNetError() {
                callback.onConnectFail();
            }
        };
        // The account string is sent as the unbind id with no checks made here.
        mBindRequest.unBind(account,connectCallBack);
    }

    @Override
    public void bindEmail(String email, String code, final CallBack callback) {
        ConnectCallBack connectCallBack = new ConnectCallBack() {
            @Override
            public void onResponse(String string) {
                NetResponseBean resp = mBindDataConvert.parseResponse(string);
                if (resp.code == 0) {
                    callback.onSuccess(resp);
                } else {
                    callback.onFail(resp.errorInfo);
                }
            }

            @Override
            public void onNetError() {
                callback.onConnectFail();
            }
        };
        // Sends the email and its verification code together. The result handling is the same as
        // for unBind.
        mBindRequest.bindEmail(email, code,connectCallBack);
    }

    @Override
    public void unBindEmail(String email, String code, final CallBack<NetResponseBean> callback) {
        ConnectCallBack connectCallBack = new ConnectCallBack() {
            @Override
            public void onResponse(String string) {
                NetResponseBean resp = mBindDataConvert.parseResponse(string);
                if (resp.code == 0) {
                    callback.onSuccess(resp);
                } else {
                    callback.onFail(resp.errorInfo);
                }
            }

            @Override
            public void onNetError() {
                callback.onConnectFail();
            }
        };
        // Has the same callback shape as bindEmail, but calls the unbind endpoint with the code
        // obtained through getUnBindCode.
        mBindRequest.unBindEmail(email, code, connectCallBack);
    }

    @Override
    public void getBindCode(String email, final CallBack callback) {
        ConnectCallBack connectCallBack = new ConnectCallBack() {
            @Override
            public void onResponse(String string) {
                NetResponseBean resp = mBindDataConvert.parseResponse(string);
                if (resp.code == 0) {
                    callback.onSuccess(resp);
                } else {
                    callback.onFail(resp.errorInfo);
                }
            }

            @Override
            public void onNetError() {
                callback.onConnectFail();
            }
        };
        mBindRequest.getBindCode(email, connectCallBack);
    }

    @Override
    public void getUnBindCode(String email, final CallBack callback) {
        ConnectCallBack connectCallBack = new ConnectCallBack() {
            @Override
            public void onResponse(String string) {
                NetResponseBean resp = mBindDataConvert.parseResponse(string);
                if (resp.code == 0) {
                    callback.onSuccess(resp);
                } else {
                    callback.onFail(resp.errorInfo);
                }
            }

            @Override
            public void onNetError() {
                callback.onConnectFail();
            }
        };
        // This is the request half of the email unbind flow; unBindEmail later uses the code it
        // delivers.
        mBindRequest.getUnBindCode(email, connectCallBack);
    }
}
