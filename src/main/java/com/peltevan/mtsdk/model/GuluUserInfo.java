/*
 * Holds a profile (nickname, sex, avatar URL, signature, username, role) and turns the raw values
 * into display text. When a value is missing it falls back to a localized default string, looked
 * up by resource name through ResUtil and the given Context. Callers fill it with setters and read
 * it through the Context-taking getters; Clear resets the string fields and is run by the
 * constructor.
 */
package com.peltevan.mtsdk.model;

import android.content.Context;

import com.peltevan.utils.ResUtil;

public class GuluUserInfo {

    private String nickName;
    private String sex;
    private String headImageUrl;
    private String sign;
    private String username;
    /**
     * The "role" initializer is overwritten by Clear in the constructor, so a new instance starts
     * with an empty role.
     */
    private String role = "role";
    private int activate;
    /**
     * Read through getNeedCode; Clear leaves needCode and activate untouched.
     */
    private int needCode = 0;//是否需要输入继承码
    private final String defaultHead = "";

    public GuluUserInfo() {
        Clear();
    }

    public int getActivate() {
        return activate;
    }

    public void setActivate(int activate) {
        this.activate = activate;
    }


    public String getUsername() {
        return username;
    }

    /**
     * 处理默认昵称
     */
    public String getNickNameInfo(Context context) {
        // The literal text "null" counts as no nickname, the same as empty; the fallback is a
        // localized default prefix followed by the username, e.g. the prefix plus "u123".
        if (nickName.equals("null") || nickName.equals("")) {
            return context.getString(ResUtil.getString(context, "mtp_user_center_person_info_default_nickname")) + username;
        } else {
            return nickName;
        }
    }
    /**
     * Unlike getNickNameInfo, this also accepts a null nickName and falls back to the bare
     * username with no prefix; the context argument is not used.
     */
    public String getNickName(Context context) {
        if (nickName == null || nickName.equals("null") || nickName.equals("")) {
            return username;
        } else {
            return nickName;
        }
    }
    public String getOriginalNickName() {
        return nickName;
    }



    public String getSex(Context context) {
        String res;
        // "1" maps to the male label and "0" to the female label; any other value, including the
        // empty string Clear leaves, maps to the neutral label.
        if (sex.equals("1")) {
            res = context.getString(ResUtil.getString(context, "mtp_user_center_person_info_default_sex_male"));
        } else if (sex.equals("0")) {
            res = context.getString(ResUtil.getString(context, "mtp_user_center_person_info_default_sex_female"));
        } else {
            res = context.getString(ResUtil.getString(context, "mtp_user_center_person_info_default_sex_middle"));
        }
        return res;
    }

    public String getSign(Context context) {
        if (sign == null || sign.equals("")) {
            return context.getString(ResUtil.getString(context, "mtp_user_center_person_info_default_signature"));
        } else {
            return sign;
        }

    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getHeadImageUrl() {
        // A null or whitespace-only URL is replaced by defaultHead and stored back in the field,
        // so this getter also changes state.
        if (headImageUrl == null || headImageUrl.trim().equals("")) {
            headImageUrl = defaultHead;
        }
        return headImageUrl;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setHeadImageUrl(String url) {
        url = url.replace("\\", "");
        headImageUrl = url;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setSign(String sign) {
        this.sign = sign;

    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * 是否需要继承码
     */
    public int getNeedCode() {
        return needCode;
    }

    public void setNeedCode(int needCode) {
        this.needCode = needCode;
    }

    public void Clear() {
        nickName = "";
        sex = "";
        sign = "";
        headImageUrl = "";
        username = "";
        role = "";
    }

}
