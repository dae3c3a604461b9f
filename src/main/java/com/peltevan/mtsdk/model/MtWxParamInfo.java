/*
 * Fluent holder for three WeChat payment values: app id, pay app key and partner id. Builder()
 * creates an instance and each setter returns this, so calls chain, e.g.
 * MtWxParamInfo.Builder().setWxAppId(a).setWxPayAppKey(b).setWxPayPartnerId(c). It is handed over
 * through MtSetting.setWxParamInfo, and toString prints all three values.
 */
package com.peltevan.mtsdk.model;

public class MtWxParamInfo{

    private String wxAppId;
    private String wxPayAppKey;
    private String wxPayPartnerId;


    public static MtWxParamInfo Builder() {
      return new MtWxParamInfo();
    }
    public String getWxAppId() {
        return wxAppId;
    }

    public MtWxParamInfo setWxAppId(String wxAppId) {
        this.wxAppId = wxAppId;
        return this;
    }

    public String getWxPayAppKey() {
        return wxPayAppKey;
    }

    public MtWxParamInfo setWxPayAppKey(String wxPayAppKey) {
        this.wxPayAppKey = wxPayAppKey;
        return this;
    }

    public String getWxPayPartnerId() {
        return wxPayPartnerId;
    }

    public MtWxParamInfo setWxPayPartnerId(String wxPayPartnerId) {
        this.wxPayPartnerId = wxPayPartnerId;
        return this;
    }

    @Override
    public String toString() {
        return "MtWxParamInfo{" +
                "wxAppId='" + wxAppId + '\'' +
                ", wxPayAppKey='" + wxPayAppKey + '\'' +
                ", wxPayPartnerId='" + wxPayPartnerId + '\'' +
                '}';
    }
}
