package com.peltevan.prepare.init;

import com.peltevan.mtsdk.core.interfaces.MTSDKCallback;

/**
 * The local steps of SDK init, run before and after the init request.
 */
public interface InitPrepare {

    /**
     * 初始化悬浮窗
     */
    void initFloatWindow();

    /**
     * 初始化生命周期监听
     */
    void initLifeListener();

    /**
     * 初始化权限
     */
    void initPermissionGet();

    /**
     * 初始化节点日志
     */
    void initNodeLog(MTSDKCallback callback);

    /**
     * 初始化异常捕获
     */
    void initCrashCatch();

    /**
     * 初始化资源获取
     */
    void initResourceGetter();

    /**
     * 初始化SDK配置
     */
    void initSDKConfig(MTSDKCallback callback) throws Exception;

    /**
     * 加载G插件
     */
    void installG();

    /**
     * 更改语言
     */
    void initLanguage();
}
