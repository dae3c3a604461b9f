package com.peltevan.presenter.passport;

/**
 * SDK init: the local preparation steps, then the init request.
 */
public interface SDKInitPresenter {

    /**
     * 初始化前的准备
     */
    void initPrepare() throws Exception;

    /**
     * 初始化
     */
    void init();
}
