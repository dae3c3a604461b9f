/*
 * Carries the host app's startup configuration, built with chained setters on an instance from
 * Builder(). It covers app id, key, channel, language, game version, orientation, debug and
 * pay-button switches, and WeChat parameters. The LANGUAGE_ constants are tags meant for
 * setAppLanguage, but nothing here checks the value passed.
 */
package com.peltevan.mtsdk.model;

import java.io.Serializable;

public class MtSetting implements Serializable {

    public static final String LANGUAGE_DEFAULT =  "LANGUAGE_DEFAULT";
    public static final String LANGUAGE_ENGLISH =  "en-us";
    public static final String LANGUAGE_TAIWAN  =  "zh-hk";
    public static final String LANGUAGE_JAPANES =  "ja-jp";
    public static final String LANGUAGE_KOREA   =  "ko-kr";
    public static final String LANGUAGE_CHINA   =  "zh-cn";

    /**
     * APPID
     */
    private  String appId;
    /**
     * APPKEY
     */
    private  String appKey;
    /**
     * 渠道ID
     */
    private  String appChannel = null;

    /**
     * 推广的网站
     */
    private String fromSite;

    /**
     * 游戏语言
     */
    private String appLanguage;

    /**
     * 游戏版本号
     */
    private  String gameVersion;

    /**
     * 屏幕方向
     */
    private int orientation = 2;



    /**
     * 微信支付等参数
     */
    private MtWxParamInfo wxParamInfo;

    /**
     * Returns a new instance holding the field defaults: orientation 2, debug false, showPay true,
     * and the String fields null.
     */
    public static MtSetting Builder() {return new MtSetting();}

    public String getAppId() {
        return appId;
    }

    public MtSetting setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public String getAppKey() {
        return appKey;
    }

    public MtSetting setAppKey(String appKey) {
        this.appKey = appKey;
        return this;
    }

    public String getAppChannel() {
        return appChannel;
    }

    public MtSetting setAppChannel(String appChannel) {
        this.appChannel = appChannel;
        return this;
    }

    public String getFromSite() {
        return fromSite;
    }

    public MtSetting setAppLanguage(String appLanguage) {
        this.appLanguage = appLanguage;
        return this;
    }

    public String getAppLanguage() {
        return appLanguage;
    }

    public String getGameVersion() {
        return gameVersion;
    }

    public MtSetting setGameVersion(String gameVersion) {
        this.gameVersion = gameVersion;
        return this;
    }

    public int getOrientation() {
        return orientation;
    }

    public MtSetting setOrientation(int orientation) {
        this.orientation = orientation;
        return this;
    }

    public boolean isDebug() {
        return debug;
    }

    public MtSetting setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    /**
     * Declared below its accessors, which does not matter in Java; debug and showPay still take
     * their initializers when an instance is constructed.
     */
    private boolean debug = false;

    public MtWxParamInfo getWxParamInfo() {
        return wxParamInfo;
    }

    public MtSetting setWxParamInfo(MtWxParamInfo wxParamInfo) {
        this.wxParamInfo = wxParamInfo;
        return this;
    }

    public boolean isShowPay() {
        return showPay;
    }

    public MtSetting setShowPay(boolean showPay) {
        this.showPay = showPay;
        return this;
    }

    private  boolean showPay = true;
    @Override
    public String toString() {
        // Leaves out appLanguage, showPay and wxParamInfo.
        return "MtSetting{" +
                "appId='" + appId + '\'' +
                ", appKey='" + appKey + '\'' +
                ", appChannel='" + appChannel + '\'' +
                ", fromSite='" + fromSite + '\'' +
                ", gameVersion='" + gameVersion + '\'' +
                ", orientation=" + orientation +
                ", debug=" + debug +
                '}';
    }
}
