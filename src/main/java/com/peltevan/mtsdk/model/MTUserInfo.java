/*
 * Holds the logged-in account's credentials and profile, loading some values from persistent
 * storage in the constructor and writing them back as setters run. pwd, acc, lt, loginToken, lk
 * and ik go through Utils.getValue/saveValue under keys equal to the field names. userImage goes
 * through SPUtil under "user_header", and the rest live only in memory. toJSON serializes a subset
 * of fields into one JSON string.
 */
package com.peltevan.mtsdk.model;

import android.content.Context;

import com.peltevan.storage.util.LogUtil;
import com.peltevan.storage.util.SPUtil;
import com.peltevan.utils.HandleException;
import com.peltevan.utils.Utils;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class MTUserInfo {

    private Context context;
    /**
     * A fresh random UUID for each instance; it is not persisted, so every new MTUserInfo gets a
     * different rid.
     */
    private String rid = UUID.randomUUID().toString();
    private String phone;// 手机号
    private String pwd;// 密码
    private String acc;// 账号
    private String imei;// 设备识别码
    private String lt;
    /**
     * Reset to "" in the constructor and held only in memory, so it stays empty until setUid runs.
     */
    private String uid; //用户id
    private String ik;
    private String lk;
    private String bk;
    private String userImage = "";//用户头像
    private String balance;//用户余额
    private String bindemail;//绑定的邮箱
    private String nickname;//用户昵称
    private String loginToken;//登录令牌

    private String fromSite;


    /**
     * Third-party login fields; the int flags google, facebook, line, twitter and email are plain
     * in-memory values with no storage.
     */
    private String twitterSecret;
    private String thirdToken;
    private int google;
    private int facebook;
    private int line;
    private int twitter;
    private int email;

    public MTUserInfo(Context context) {
        this.context = context;
        pwd = Utils.getValue(this.context, "pwd");
        acc = Utils.getValue(this.context, "acc");
        lt = Utils.getValue(this.context, "lt");
        loginToken = Utils.getValue(this.context, "loginToken");
        lk = Utils.getValue(this.context, "lk");
        ik = Utils.getValue(this.context, "ik");
        uid = "";
    }

    public String getTwitterSecret() {
        return twitterSecret;
    }

    public void setTwitterSecret(String twitterSecret) {
        this.twitterSecret = twitterSecret;
    }

    public int getGoogle() {
        return google;
    }

    public void setGoogle(int google) {
        this.google = google;
    }

    public int getFacebook() {
        return facebook;
    }

    public void setFacebook(int facebook) {
        this.facebook = facebook;
    }

    public int getLine() {
        return line;
    }

    public void setLine(int line) {
        this.line = line;
    }

    public int getTwitter() {
        return twitter;
    }

    public void setTwitter(int twitter) {
        this.twitter = twitter;
    }

    public int getEmail() {
        return email;
    }

    public void setEmail(int email) {
        this.email = email;
    }

    public String getThirdToken() {
        return thirdToken;
    }

    public void setThirdToken(String thirdToken) {
        this.thirdToken = thirdToken;
    }

    public String getUserImage() {
        // Reads storage on every call and overwrites the field, so the result reflects what is
        // stored under "user_header", not what the field held before.
        userImage = SPUtil.getInstance().getString("user_header","");
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
        SPUtil.getInstance().putString("user_header",userImage);
    }

    public String getLoginToken() {
        return loginToken;
    }

    public void setLoginToken(String loginToken) {
        this.loginToken = loginToken;
        // Saved under "loginToken", the same key the constructor reads back.
        Utils.saveValue(context, "loginToken", loginToken);
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getRid() {
        return rid;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
        Utils.saveValue(this.context, "pwd", pwd);
    }

    public String getAcc() {
        LogUtil.logd("mtsdk", "getAcc:" + acc);
        return acc;
    }

    public void setAcc(String acc) {
        LogUtil.logd("mtsdk", "setAcc:" + acc);
        this.acc = acc;
        Utils.saveValue(this.context, "acc", acc);
    }

    public String getLt() {
        // Reads from storage instead of the lt field, while toJSON serializes the field; setLt
        // writes storage first and then the field, so both match after it.
        return Utils.getValue(context, "lt");
    }

    public void setLt(String lt) {
        Utils.saveValue(this.context, "lt", lt);
        this.lt = lt;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getIk() {
        return ik;
    }

    public void setIk(String ik) {
        this.ik = ik;
        Utils.saveValue(this.context, "ik", ik);
    }

    public String getLk() {
        return lk;
    }

    public void setLk(String lk) {
        this.lk = lk;
        Utils.saveValue(this.context, "lk", lk);
    }

    public String getBk() {
        return bk;
    }

    /**
     * bk is not stored, so it is null on a new instance, unlike ik and lk, which the constructor
     * loads.
     */
    public void setBk(String bk) {
        this.bk = bk;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }


    /**
     * 判断是否是第三方用户
     */
    public boolean isThirdPartyUser() {
        // A third-party account is recognized by '&' in the second-to-last position. For example,
        // "abc&g" (length 5, charAt(3) is '&') gives true, while "ab" fails the length check.
        if (acc.length() > 2 && acc.charAt(acc.length() - 2) == '&') {
            return true;
        } else {
            return false;
        }
    }

    public String getBindemail() {
        return bindemail;
    }

    public void setBindemail(String bindemail) {
        this.bindemail = bindemail;
    }

    public String getFromSite() {
        return fromSite;
    }

    public void setFromSite(String fromSite) {
        this.fromSite = fromSite;
    }


    /**
     * 转换为JSON字符串
     */
    public String toJSON() {
        // Includes rid, imei, phone, pwd, acc, lt, uid, ik, lk, bk, nickname, bindemail, balance
        // and fromSite, but not loginToken, userImage or the third-party fields; keys whose value
        // is null are dropped by JSONObject.put.
        JSONObject obj = new JSONObject();

        try {
            obj.put("rid", rid);
            obj.put("imei", imei);
            obj.put("phone", phone);
            obj.put("pwd", pwd);
            obj.put("acc", acc);
            obj.put("lt", lt);
            obj.put("uid", uid);
            obj.put("ik", ik);
            obj.put("lk", lk);
            obj.put("bk", bk);
            obj.put("nickname", nickname);
            obj.put("bindemail", bindemail);
            obj.put("balance", balance);
            obj.put("fromSite", fromSite);

            return obj.toString();
        } catch (JSONException e) {
            HandleException.printException(e);
        }

        // Reached only when a put throws JSONException, so callers get an empty string rather than
        // null.
        return "";
    }

}
