/*
 * Declares two Retrofit GET calls for payment, an order event report and a recharge check, and
 * each takes its parameters as a query map.
 */
package com.peltevan.storage.passport.util;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface PayService {

    @GET("Mobile/OrderEvent")
    Call<ResponseBody> orderEvent(@QueryMap Map<String, Object> data);

    @GET("mobile/rechargenew")
    Call<ResponseBody> checkPayInfo(@QueryMap Map<String, Object> data);
}
