package com.peltevan.domian.repository.net.passport;

import com.peltevan.domian.repository.net.ConnectCallBack;

/**
 * The SDK init request. The reply text goes to the given callback.
 */
public abstract class InitDataRequest {

    /**
     * 初始化SDK数据
     *
     * @param back
     */
    public abstract void initSDKData(ConnectCallBack back);
}
