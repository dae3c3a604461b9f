package com.peltevan.domian.repository.net;

/**
 * Answer of a network request: the raw reply text, or a network error.
 */
public interface ConnectCallBack {

    /**
     * 请求返回的原始数据
     */
    void onResponse(String string);

    /**
     * 网络错误
     */
    void onNetError();
}
