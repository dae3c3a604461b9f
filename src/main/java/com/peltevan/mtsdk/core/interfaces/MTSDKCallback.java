/*
 * Callback contract the host app implements to receive results of init, login, logout, pay, share,
 * bind, unbind and inherit-code requests. Each result method takes an int code to compare with the
 * constants declared just above it, where 0 means success and -1 failure.
 */
package com.peltevan.mtsdk.core.interfaces;

import com.peltevan.presenter.model.user.OrderInfo;

/**
 * 对外接口初始化配置后的回调接口
 */
public interface MTSDKCallback {

    /**
     * 初始化
     */
    public static final int INIT_SUCCESS = 0;
    public static final int INIT_FAILURE = -1;
    void onInit(int code, String msg);

    /**
     * 登录
     */
    public static final  int LOGIN_SUCCESS = 0;
    public static final  int LOGIN_FAILURE = -1;
    void onLogin(int code, String userId, String token);

    /**
     * 注销
     */
    void onLogout();

    /**
     * 支付
     */
    public static final  int PAY_SUCCESS = 0;
    public static final  int PAY_FAILURE = -1;
    /**
     * PAY_CANCEL lets onPay tell a cancel apart from a failure, and onPay also passes back the
     * OrderInfo so the result can be matched to its order.
     */
    public static final  int PAY_CANCEL = -2;
    void onPay(int code, OrderInfo orderInfo, String msg);

    /**
     * 分享
     */
    void onShare(int code, String msg);

    /**
     * 绑定
     */
    public static final  int BIND_SUCCESS = 0;
    public static final  int BIND_FAILURE = -1;
    void onBind(int code, String msg);


    /**
     * 解绑
     */
    public static final  int UN_BIND_SUCCESS = 0;
    public static final  int UN_BIND_FAILURE = -1;
    void onUnBind(int code, String msg);


    /**
     * 获取继承码
     */
    public static final int INHERIT_GET_SUCCESS = 0;
    public static final int INHERIT_GET_FAILURE = -1;
    /**
     * INHERIT_ERROR is a third outcome beside get success and get failure; onShare and onLogout
     * have no constants of their own here.
     */
    public static final int INHERIT_ERROR = -2;

    void onInheritCode(int code, String uid, String inheritCode);



}
