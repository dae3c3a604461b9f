/*
 * Constant values shared by the presenter layer: payment source codes, share action codes,
 * screen-switch codes, notification keys, third-party account types and login types.
 */
package com.peltevan.presenter.config;

public class Defines {

    public static final int SOURCE_PAY_ITEM = 1;
    public static final int SOURCE_PAY_COUPON = 0;
    public static final String ACTIONTYPE = "actionType";
    /**
     * Action codes 1 to 4 are distinct values in one range, so a single int selects exactly one of
     * them.
     */
    public static final int SHARELINK = 1;
    public static final int SHAREMEDIA = 2;
    public static final int SENDMESSAGE = 4; //发送短信
    public static final int CLICKLIKE = 3; //这里仅仅是点赞


    //topic base param
    public final static String SHARECONTENT = "shareContent";

    public static final String GULU_APP_PACKAGE_NAME = "cn.peltevan.gacha";

    /**
     * Held as a double with value 10, so arithmetic with it is done in floating point rather than
     * integer division.
     */
    public static final double CHARGE_RATE = 10;

    /**
     * Same file name that InitPrepareImpl reads the "channel" key from, though it passes its own
     * literal instead of this constant.
     */
    public final static String SDK_CONFIG_FILE_PATH = "mtsdk_config.json";

    /**
     * These screen codes are public static but not final, so any code can reassign them at
     * runtime; each holds a distinct digit string from "0" to "9".
     */
    public static String INTENT_ACTION_LOADING = "0"; /** 跳转到Loading页面*/
    public static String INTENT_ACTION_REGISTER_BIND = "1"; /** 跳转到注册和绑定页面*/
    public static String INTENT_ACTION_LOGIN = "2"; /** 跳转到登陆页面*/
    public static String INTENT_ACTION_NO_AUTH = "3"; /** 跳转到没有实名认证提示页面*/
    public static String INTENT_ACTION_PAY = "4"; /** 跳转到充值页面*/
    public static String INTENT_ACTION_PROTOCOL = "5"; /** 跳转到协议页面*/
    public static String INTENT_ACTION_NICKNAME = "6"; /** 跳转到昵称设置页面*/
    public static String INTENT_ACTION_NICKNAME_RET = "7"; /** 返回昵称设置状态*/
    public static String INTENT_ACTION_UPDATE_ACCOUNT = "8"; /** 跳转到账号修改页面*/
    public static String INTENT_ACTION_FILL_REALNAME = "9"; /** 跳转到实名设置页面*/

    public static final String TOP_BACK_BUT_NAME = "but_back";
    public static final String TOP_CLOSE_BUT_NAME = "but_close";

    public static final int SMS_COUNT_DOWN_TIME = 60;

    /**
     * Notification keys run from "n1" to "n9" with no "n8" defined; each key is a distinct string.
     */
    public static final String NOTIFY_BIND_PHONE = "n1";
    public static final String NOTIFY_UNBIND_PHONE = "n2";
    public static final String NOTIFY_MODIFY_PWD = "n3";
    public static final String NOTIFY_BIND_MAIL = "n4";
    public static final String NOTIFY_UNBIND_MAIL = "n5";
    public static final String NOTIFY_PAY_SUCCESS = "n6";
    public static final String NOTIFY_PAY_FAILURE = "n7";
    public static final String NOTIFY_REALNAME = "n9";

    /**
     * Each of these action strings equals its own constant name, so they never clash with the
     * short numeric codes above.
     */
    public static final String INTENT_ACTION_GOOGLE_LOGIN = "INTENT_ACTION_GOOGLE_LOGIN";
    public static final String INTENT_ACTION_GOOGLE_BIND = "INTENT_ACTION_GOOGLE_BIND";
    public static final String INTENT_ACTION_LINE_LOGIN = "INTENT_ACTION_LINE_LOGIN";
    public static final String INTENT_ACTION_LINE_BIND = "INTENT_ACTION_LINE_BIND";
    public static final String INTENT_ACTION_FACEBOOK_LOGIN = "INTENT_ACTION_FACEBOOK_LOGIN";
    public static final String INTENT_ACTION_FACEBOOK_BIND = "INTENT_ACTION_FACEBOOK_BIND";
    public static final String INTENT_ACTION_INHERI_LOGIN = "INTENT_ACTION_INHERI_LOGIN";
    public static final String INTENT_ACTION_TWITTER_LOGIN = "INTENT_ACTION_TWITTER_LOGIN";
    public static final String INTENT_ACTION_TWITTER_BIND = "INTENT_ACTION_TWITTER_BIND";
    public static final String INTENT_ACTION_CHANGE_LANGUAGE = "INTENT_ACTION_CHANGE_LANGUAGE";
    public static final String INTENT_ACTION_PAY_PRODUCT = "INTENT_ACTION_PAY_PRODUCT";


    /**
     * Third-party account types are digit strings, not ints: "7" Google, "8" Facebook, "9" Twitter
     * and "11" LINE.
     */
    public static final String LINE_TYPE = "11";
    public static final String GOOGLE_TYPE = "7";
    public static final String FACEBOOK_TYPE = "8";
    public static final String TWITTER_TYPE = "9";

    /**
     * 用户登陆的类型
     */
    public final static String LOGIN_TYPE_AUTO = "2";
    /**
     * The four login types use "2", "4", "5" and "6"; they are strings, so callers compare them
     * with equals rather than ==.
     */
    public final static String LOGIN_TYPE_GUEST = "4";
    public final static String LOGIN_TYPE_INHERIT = "5";
    public final static String LOGIN_TYPE_ACC = "6";
}
