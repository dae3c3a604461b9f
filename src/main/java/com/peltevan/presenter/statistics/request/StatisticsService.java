package com.peltevan.presenter.statistics.request;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * Statistics uploads on the login host. Like LoginService, every call is a GET whose map entries
 * become URL query parameters.
 */
public interface StatisticsService {

    //上传设备信息
    @GET("mobile/PhoneInfo")
    Call<ResponseBody> getPhoneInfo(@QueryMap Map<String, Object> data);

    //上传错误日志
    @GET("mobile/PhoneLog")
    Call<ResponseBody> phoneLog(@QueryMap Map<String, Object> data);

    //上传游戏在线时长
    @GET("mobile/GameInfoLog")
    Call<ResponseBody> gameInfoLog(@QueryMap Map<String, Object> data);
}
