/*
 * Sends account-linking requests for the current user: linking a Google, Twitter, Facebook or Line
 * token, unlinking by an at value, and linking or unlinking an email with a code, plus requesting
 * those codes. Each public method reads lk, and for provider links the stored third token, from
 * the MTCache singleton at call time. It puts them in a JSONObject, signs them with SignMaker mode
 * 1, turns the result into a form map and hands the Retrofit call to callBack. callBack runs the
 * call asynchronously and passes the ConnectCallBack either the raw body string or onNetError.
 */
package com.peltevan.storage.bind;

import com.peltevan.domian.repository.net.ConnectCallBack;
import com.peltevan.domian.repository.net.bind.BindRequest;
import com.peltevan.storage.MTCache;
import com.peltevan.storage.passport.util.LoginService;
import com.peltevan.storage.util.SignMaker;
import com.peltevan.storage.util.retrofit.NetWorkUtil;
import com.peltevan.utils.HandleException;

import java.net.URLEncoder;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BindRequestImpl implements BindRequest {
    /**
     * Retrofit service created once in the constructor and reused for every request this class
     * sends.
     */
    LoginService mLoginServices;

    public BindRequestImpl() {
        // Comes from the NetWorkUtil singleton's createLoginService, the same factory the login
        // requests use.
        mLoginServices = NetWorkUtil.getInstance().createLoginService(LoginService.class);
    }

    @Override
    public void bindGoogle(ConnectCallBack back) {

        // bindGoogle and bindFacebook send the same two fields and differ only in the endpoint
        // they call.
        JSONObject object = new JSONObject();
        try {

            object.put("access_token", MTCache.getInstance().mtUserInfo.getThirdToken());
            object.put("lk", MTCache.getInstance().mtUserInfo.getLk());
        } catch (Exception e) {
            // A failure while filling the object is only logged, and the request below is still
            // sent with whatever fields were put before the throw.
            HandleException.printException(e);
        }

        // The signed string is turned back into the form map that the Retrofit method takes.
        Map<String, Object> map = SignMaker.stringToMap(SignMaker.getSignData(object, 1));
        Call<ResponseBody> call = mLoginServices.bindGoogle(map);
        callBack(call, back);
    }

    @Override
    public void bindTwitter(ConnectCallBack back) {

        JSONObject object = new JSONObject();
        try {

            object.put("access_token", MTCache.getInstance().mtUserInfo.getThirdToken());
            // Twitter is the only provider that also sends the token secret, which is stored
            // separately in the user info.
            object.put("access_token_secret", MTCache.getInstance().mtUserInfo.getTwitterSecret());
            object.put("lk", MTCache.getInstance().mtUserInfo.getLk());
        } catch (Exception e) {
            HandleException.printException(e);
        }

        Map<String, Object> map = SignMaker.stringToMap(SignMaker.getSignData(object, 1));
        Call<ResponseBody> call = mLoginServices.bindTwitter(map);
        callBack(call, back);
    }

    @Override
    public void bindFacebook(ConnectCallBack back) {

        JSONObject object = new JSONObject();
        try {

            object.put("access_token", MTCache.getInstance().mtUserInfo.getThirdToken());
            object.put("lk", MTCache.getInstance().mtUserInfo.getLk());
        } catch (Exception e) {
            HandleException.printException(e);
        }

        Map<String, Object> map = SignMaker.stringToMap(SignMaker.getSignData(object, 1));
        Call<ResponseBody> call = mLoginServices.bindFacebook(map);
        callBack(call, back);
    }

    @Override
    public void bindLine(ConnectCallBack back) {
        JSONObject object = new JSONObject();
        try {

            // Only the Line token is URL-encoded. If getThirdToken returns null, encode throws and
            // the catch logs it, so neither access_token nor lk is put, yet the call below is
            // still made.
            object.put("access_token", URLEncoder.encode(MTCache.getInstance().mtUserInfo.getThirdToken(), "utf-8"));
            object.put("lk", MTCache.getInstance().mtUserInfo.getLk());
        } catch (Exception e) {
            HandleException.printException(e);
        }

        Map<String, Object> map = SignMaker.stringToMap(SignMaker.getSignData(object, 1));
        Call<ResponseBody> call = mLoginServices.bindLine(map);
        callBack(call, back);
    }

    @Override
    public void unBind(String at, ConnectCallBack back) {
        JSONObject object = new JSONObject();
        try {

            // at comes from the caller, not the cache. A null at leaves the key out, because
            // JSONObject.put with a null value removes the mapping.
            object.put("at", at);
            object.put("lk", MTCache.getInstance().mtUserInfo.getLk());
        } catch (Exception e) {
            HandleException.printException(e);
        }

        Map<String, Object> map = SignMaker.stringToMap(SignMaker.getSignData(object, 1));
        Call<ResponseBody> call = mLoginServices.unBindAcc(map);
        callBack(call, back);
    }

    @Override
    public void bindEmail(String email, String code, ConnectCallBack back) {
        JSONObject object = new JSONObject();
        try {

            object.put("email", email);
            object.put("code", code);
            object.put("lk", MTCache.getInstance().mtUserInfo.getLk());
        } catch (Exception e) {
            HandleException.printException(e);
        }

        Map<String, Object> map = SignMaker.stringToMap(SignMaker.getSignData(object, 1));
        Call<ResponseBody> call = mLoginServices.bindEmail(map);
        callBack(call, back);
    }

    @Override
    public void unBindEmail(String email, String code, ConnectCallBack back) {
        JSONObject object = new JSONObject();
        try {

            object.put("email", email);
            object.put("code", code);
            object.put("lk", MTCache.getInstance().mtUserInfo.getLk());
        } catch (Exception e) {
            HandleException.printException(e);
        }

        Map<String, Object> map = SignMaker.stringToMap(SignMaker.getSignData(object, 1));
        Call<ResponseBody> call = mLoginServices.unBindEmail(map);
        callBack(call, back);
    }

    @Override
    public void getBindCode(String email, ConnectCallBack back) {
        // getBindCode and getUnBindCode send identical email and lk fields and differ only in
        // endpoint.
        JSONObject object = new JSONObject();
        try {

            object.put("email", email);
            object.put("lk", MTCache.getInstance().mtUserInfo.getLk());
        } catch (Exception e) {
            HandleException.printException(e);
        }

        Map<String, Object> map = SignMaker.stringToMap(SignMaker.getSignData(object, 1));
        Call<ResponseBody> call = mLoginServices.getBindCode(map);
        callBack(call, back);
    }

    @Override
    public void getUnBindCode(String email, ConnectCallBack back) {

        JSONObject object = new JSONObject();
        try {

            object.put("email", email);
            object.put("lk", MTCache.getInstance().mtUserInfo.getLk());
        } catch (Exception e) {
            HandleException.printException(e);
        }

        Map<String, Object> map = SignMaker.stringToMap(SignMaker.getSignData(object, 1));
        Call<ResponseBody> call = mLoginServices.getUnBindCode(map);
        callBack(call, back);
    }

    /**
     * Shared by every method above. It enqueues the call, so it returns at once and the outcome
     * arrives later through Retrofit's Callback.
     */
    private void callBack(Call<ResponseBody> call, final ConnectCallBack callback) {
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // A non-2xx status goes to onNetError without reading the error body.
                    if (response.isSuccessful()){
                        // string() reads the whole body. A null body or an IO error while reading
                        // throws into the catch, which reports onNetError.
                        String json = response.body().string();
                        callback.onResponse(json);
                    }else {
                        callback.onNetError();
                    }
                } catch (Exception e) {
                    // The try also wraps callback.onResponse, so an exception from the caller's
                    // handler leads to onNetError being called after onResponse.
                    HandleException.printException(e);
                    callback.onNetError();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Transport failures end here. The Throwable is dropped, so the caller only learns
                // that the request failed.
                callback.onNetError();
            }
        });
    }
}
