/*
 * Sends a device push token and push receipts to the server for the current user. Each public
 * method builds a JSONObject of fields and turns it into a signed string with SignMaker. It splits
 * that string into a query map and hands the resulting LoginService Call to callBack. callBack
 * enqueues the Call and maps the outcome onto the caller's ConnectCallBack. Results arrive
 * asynchronously, so both methods return before the server answers.
 */
package com.peltevan.storage.push;

import com.peltevan.domian.repository.net.ConnectCallBack;
import com.peltevan.domian.repository.net.push.PushTokenRequest;
import com.peltevan.storage.MTCache;
import com.peltevan.storage.passport.util.LoginService;
import com.peltevan.storage.util.SignMaker;
import com.peltevan.storage.util.retrofit.NetWorkUtil;
import com.peltevan.utils.HandleException;

import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PushTokenRequestImpl implements PushTokenRequest {

    /**
     * The service is built once per instance, when the object is constructed.
     */
    LoginService mLoginServices =
            NetWorkUtil.getInstance().createLoginService(LoginService.class);

    @Override
    public void refreshUserToken(String userToken, final ConnectCallBack callBack) {

        JSONObject extraData = new JSONObject();
        try {
            extraData.put("pushtoken", userToken);
            // If the cached user info is null, the exception is caught below. The request still
            // goes out with pushtoken but without lk, because pushtoken was put first.
            extraData.put("lk", MTCache.getInstance().mtUserInfo.getLk());
        } catch (Exception e) {
            HandleException.printException(e);
        }
        String json = SignMaker.getSignData(extraData, 1);
        Map<String, Object> map = SignMaker.stringToMap(json);
        callBack(mLoginServices.pushToken(map), callBack);
    }

    @Override
    public void uploadPushData(String msgId, int type, final ConnectCallBack callBack) {
        JSONObject extraData = new JSONObject();
        try {
            extraData.put("msgid", msgId);
            extraData.put("type", type);
        } catch (Exception e) {
            HandleException.printException(e);
        }
        // Receipts are signed with getSignPushData, while the token upload uses getSignData.
        String json = SignMaker.getSignPushData(extraData, 1);
        Map<String, Object> map = SignMaker.stringToMap(json);
        callBack(mLoginServices.pushData(map), callBack);
    }


    /**
     * 回调结果
     */
    private void callBack(Call<ResponseBody> call, final ConnectCallBack callback) {
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        // If reading the body or the caller's onResponse throws, it is logged and
                        // the caller gets onNetError.
                        String msg = response.body().string();
                        callback.onResponse(msg);
                    } else {
                        // A non-2xx status reports onNetError without reading the body.
                        callback.onNetError();
                    }
                } catch (Exception e) {
                    HandleException.printException(e);
                    callback.onNetError();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Connection failures and cancelled calls also arrive here.
                callback.onNetError();
            }
        });

    }
}
