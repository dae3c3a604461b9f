/*
 * Declares one Retrofit GET to mobile/Init, which sends each map entry as a query parameter.
 */
package com.peltevan.storage.passport.util;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface InitService {

    @GET("mobile/Init")
    Call<ResponseBody> init(@QueryMap Map<String, Object> data);
}
