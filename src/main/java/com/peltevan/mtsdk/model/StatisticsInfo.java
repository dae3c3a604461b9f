package com.peltevan.mtsdk.model;

/**
 * Device data handed to the game. The field names are the JSON keys a Unity game receives.
 */
public class StatisticsInfo {
    private String uniqueCode;//设备唯一码
    private String country;//国家
    private String language;//语言，如 ja-JP
    private String platform;//平台

    public String getUniqueCode() {
        return uniqueCode;
    }

    public void setUniqueCode(String uniqueCode) {
        this.uniqueCode = uniqueCode;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }
}
