/*
 * Process-wide static settings and session state shared across the SDK. These include the constant
 * SDK and API version strings, the app credentials, display switches for login buttons and the
 * user center, and the current GuluUserInfo and MTUserInfo. Any code can read or change these
 * fields directly, so each value is whatever the most recent writer set.
 */
package com.peltevan.mtsdk.model;

public class MtConfig {
    public static final String sdkVersion = "gulugames-1.1.0";
    public static final String version = "3.2.2";//API版本
    public static boolean needRealName = true;//实名制
    public static boolean isInit = false;//是否初始化完成的标识
    public static GuluUserInfo guluUserInfo;//Gquan用户信息
    public static MTUserInfo mtUserInfo;//墨天登录用户信息
    public static int orientation = 0;//横竖屏
    public static boolean isAutoLogin = false;//首次自动登陆标识
    public static int screenDirection = 1;    // 横竖屏设置的标识


    //对外参数
    public static String mtAppId;
    public static String mtAppKey;
    public static String mtAppChannel = "";
    public static String fromSite;

    //内部参数
    public static String GquanAccessToken;//Gquan的token
    public static  boolean isInstallGquan = false;
    public static String sendGquanData;//将登录信息发送给Gquan的JSON数据
    public static boolean installedGuluApp = false;
    public static String wxAppId;//微信id
    public static String wxPayAppKey;//微信支付秘钥
    public static boolean isShowInherit;//是否显示继承功能
    public static String wxPayPartnerId;//微信支付id

    /**
     * isShowUserCenterPay, needRealName and VersionContainsG start true; the other boolean
     * switches without initializers start false.
     */
    public static  boolean isShowUserCenterPay = true;//是否显示个人中心充值按钮
    public static boolean isShowG;//是否显示登录界面G按钮
    public static boolean isShowTwitter;//是否显示Twitter按钮
    public static boolean isShowLine;//是否显示Line按钮
    public static boolean isShowFloat;//是否显示悬浮游戏中心按钮


    public static boolean isShowCamera;
    public static boolean VersionContainsG = true;//版本是否包含G



    public static String gameVersion;//游戏版本

    public static String fbSubscribe = "";


    public static String realNameNotice = "";

    //评论使用到的数据
    public static long forumId = 0;
}
