/*
 * Builds one shared OkHttpClient and three Retrofit instances, one per base URL (login, pay,
 * questionnaire), all sending through that same client. The constructor builds the client first,
 * then each Retrofit, so every Retrofit is bound to the already configured client. The client's
 * interceptor adds an Accept-Language header to every request. It takes the value from the saved
 * "language_setting" preference, or from a string resource when that is empty. Callers get the
 * single lazily created instance from getInstance and use the create methods to get Retrofit
 * service proxies.
 */
package com.peltevan.storage.util.retrofit;

import android.text.TextUtils;

import com.peltevan.presenter.config.HttpContants;
import com.peltevan.storage.MTCache;
import com.peltevan.storage.util.LogUtil;
import com.peltevan.storage.util.SPUtil;
import com.peltevan.utils.ResUtil;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;

public class NetWorkUtil {

    /**
     * Declared volatile so the double-checked locking in getInstance never hands another thread a
     * reference to a half-constructed instance.
     */
    private volatile static NetWorkUtil mInstance;

    OkHttpClient httpClient;
    OkHttpClient.Builder client;

    Retrofit mLoginRetrofit;
    Retrofit mPayRetrofit;
    Retrofit mQSTRetrofit;


    /**
     * 登录
     */
    public <Z> Z createLoginService(Class<Z> z) {

        // The Retrofit instances are all assigned in the constructor, so they are set once
        // getInstance returns.
        return mLoginRetrofit.create(z);
    }

    /**
     * 支付
     */
    public <Z> Z createPayService(Class<Z> z) {

        return mPayRetrofit.create(z);

    }

    /**
     * 问卷调查
     */
    public <Z> Z createQSTService(Class<Z> z) {
        return mQSTRetrofit.create(z);
    }

    private void netWork() {


        // The client must come first: each init*Retrofit call passes httpClient to its builder,
        // and that field is only assigned at the end of initClient.
        initClient();
        initLoginRetrofit();
        initPayRetrofit();
        initQSTRetrofit();
    }

    private void initLoginRetrofit() {


        mLoginRetrofit = new Retrofit.Builder()
                .baseUrl(HttpContants.getLoginHost())
                .client(httpClient)
                .build();

    }

    private void initPayRetrofit() {

        mPayRetrofit = new Retrofit.Builder()
                .baseUrl(HttpContants.getPayHost())
                .client(httpClient)
                .build();


    }

    private void initQSTRetrofit() {

        mQSTRetrofit = new Retrofit.Builder()
                .baseUrl(HttpContants.getQSTHost())
                .client(httpClient)
                .build();


    }

    private void initClient() {

        // Guard so a second call keeps the existing client instead of rebuilding it and adding
        // another interceptor.
        if (httpClient != null) {
            return;
        }
        // Connects time out after 10 seconds and reads after 20 seconds, for every service that
        // shares this client.
        client = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS);

        client.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {

                // The language is read on each request, so changing the saved setting affects the
                // next call without rebuilding the client.
                String acceptLanguage = SPUtil.getInstance().getString("language_setting", "");
                if (TextUtils.isEmpty(acceptLanguage)) {
                    acceptLanguage = MTCache.getInstance().mApplicationContext.getResources()
                            .getString(ResUtil.getString("accept_language"));

                }

                LogUtil.log("acceptLanguage=>" + acceptLanguage);
                Request request = chain.request();
                // addHeader appends rather than replaces, so a request that already carries
                // Accept-Language ends up with two values; the method and body are copied
                // unchanged.
                request = request.newBuilder()
                        .addHeader("Accept-Language", acceptLanguage)
                        .method(request.method(), request.body())
                        .build();
                // Logging is wrapped so an exception while printing the URL cannot stop the
                // request from being sent.
                try {
                    LogUtil.log("mtsdk", "requestUrl:" + request.url());
                } catch (Exception e) {
                    e.printStackTrace();
                }


                return chain.proceed(request);
            }
        });

        // httpClient is assigned only after the builder is fully configured, which is what the
        // null check at the top relies on.
        httpClient = dealSSL();
    }

    // Uses the platform's default certificate and hostname verification
    private OkHttpClient dealSSL() {
        // Uses the builder stored in the client field, so this works only after initClient has
        // assigned it and added the interceptor.
        return client.build();
    }


    /**
     * All network setup happens here, so the first getInstance call pays for building the client
     * and the three Retrofit instances.
     */
    private NetWorkUtil() {

        netWork();

    }


    public static NetWorkUtil getInstance() {

        // The first unsynchronized check skips locking once the instance exists; the second,
        // inside the lock, stops two racing threads from each building one.
        if (mInstance == null) {
            synchronized (NetWorkUtil.class) {
                if (mInstance == null) {
                    mInstance = new NetWorkUtil();
                }
            }
        }
        return mInstance;

    }


}
