package com.peltevan.domian.repository.callback;

/**
 * Result of a repository call: the parsed data, a failure message from the server, or a
 * connection failure.
 */
public interface CallBack<T> {

    /**
     * 成功
     */
    void onSuccess(T t);

    /**
     * 服务器返回失败
     */
    void onFail(String message);

    /**
     * 网络连接失败
     */
    void onConnectFail();
}
