package com.peltevan.domian.repository.passport;

import com.peltevan.domian.repository.callback.CallBack;

/**
 * SDK init, with the parsed init data coming back through CallBack.
 */
public interface InitRepository<T> {

    /**
     * 初始化
     *
     * @param callBack
     */
    void sdkInit(CallBack<T> callBack);
}
