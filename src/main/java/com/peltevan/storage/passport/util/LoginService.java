/*
 * Declares the account endpoints reached through Retrofit: guest inheritance, auto login,
 * third-party sign-in, email and social binding or unbinding, verification codes, and push token
 * and push receipt upload. Every method is a GET whose map entries become query parameters. Each
 * method returns an unexecuted Call, so the caller decides whether to run it with execute or
 * enqueue. The body comes back as raw ResponseBody text with no converter applied.
 */
package com.peltevan.storage.passport.util;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * Instances are built by NetWorkUtil.createLoginService, as PushTokenRequestImpl does, and that
 * class uses only pushToken and pushData. The relative mobile/ paths resolve against the base URL
 * of the Retrofit instance that creates the service.
 */
public interface LoginService {
    //游客继承登录
    @GET("mobile/loginx")
    Call<ResponseBody> guestInheritLogin(@QueryMap Map<String, Object> data);

    //自动登录
    @GET("mobile/ChangelkNew")
    Call<ResponseBody> autoLogin(@QueryMap Map<String, Object> data);

    //绑定邮箱
    @GET("mobile/BindMesEmail")
    Call<ResponseBody> bindEmail(@QueryMap Map<String, Object> data);

    //获取游客继承密钥信息
    @GET("mobile/inheritCode")
    Call<ResponseBody> getInheritCode(@QueryMap Map<String, Object> data);

    //获取绑定手机验证码
    @GET("mobile/BindMesEmailSms")
    Call<ResponseBody> getBindCode(@QueryMap Map<String, Object> data);

    //上传推送Token
    @GET("mobile/UploadPushToken")
    Call<ResponseBody> pushToken(@QueryMap Map<String, Object> data);

    //推送回执
    @GET("mobile/PushCallBack")
    Call<ResponseBody> pushData(@QueryMap Map<String, Object> data);

    //推特登录
    @GET("mobile/twitterGrant")
    Call<ResponseBody> twitterLogin(@QueryMap Map<String, Object> data);

    //google登录
    @GET("mobile/googleGrant")
    Call<ResponseBody> googleLogin(@QueryMap Map<String, Object> data);

    //绑定Google
    @GET("mobile/BindGoogle")
    Call<ResponseBody> bindGoogle(@QueryMap Map<String, Object> data);

    //绑定Twitter
    @GET("mobile/BindTwitter")
    Call<ResponseBody> bindTwitter(@QueryMap Map<String, Object> data);

    //绑定Line
    @GET("mobile/BindLine")
    Call<ResponseBody> bindLine(@QueryMap Map<String, Object> data);

    //绑定Facebook
    @GET("mobile/BindFacebook")
    Call<ResponseBody> bindFacebook(@QueryMap Map<String, Object> data);

    //line登录
    @GET("mobile/LineGrant")
    Call<ResponseBody> lineLogin(@QueryMap Map<String, Object> data);

    //facebook登录
    @GET("mobile/facebookGrant")
    Call<ResponseBody> facebookLogin(@QueryMap Map<String, Object> data);

    //第三方解绑
    @GET("mobile/UnBindAcc")
    Call<ResponseBody> unBindAcc(@QueryMap Map<String, Object> data);

    //解绑邮箱
    @GET("mobile/UnBindMesEmail")
    Call<ResponseBody> unBindEmail(@QueryMap Map<String, Object> data);

    //获取解绑手机验证码
    @GET("mobile/UnBindMesEmailSms")
    Call<ResponseBody> getUnBindCode(@QueryMap Map<String, Object> data);

}
