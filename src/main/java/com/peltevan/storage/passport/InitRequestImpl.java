/*
 * Sends the startup request: initSDKData takes the app id, key, SDK version string, game version
 * and channel from MtConfig and signs them with SignMaker mode 0. It then appends the cached
 * device id and enqueues the call through callBack, which gives the ConnectCallBack either the raw
 * body or onNetError.
 */
package com.peltevan.storage.passport;

import com.peltevan.domian.repository.net.ConnectCallBack;
import com.peltevan.domian.repository.net.passport.InitDataRequest;
import com.peltevan.mtsdk.model.MtConfig;
import com.peltevan.storage.MTCache;
import com.peltevan.storage.passport.util.InitService;
import com.peltevan.storage.util.SignMaker;
import com.peltevan.storage.util.retrofit.NetWorkUtil;
import com.peltevan.utils.HandleException;

import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InitRequestImpl extends InitDataRequest {

    /**
     * Built through the same createLoginService factory the login classes use, here for
     * InitService.
     */
    InitService mInitService;

    public InitRequestImpl() {

        mInitService = NetWorkUtil.getInstance().createLoginService(InitService.class);
    }

    @Override
    public void initSDKData(ConnectCallBack back) {

        JSONObject object = new JSONObject();
        try {
            object.put("pid", MtConfig.mtAppId);
            object.put("key", MtConfig.mtAppKey);
            object.put("version", "gulugames-1.1.0");
            object.put("app_version", MtConfig.gameVersion);
            object.put("app_channel", MtConfig.mtAppChannel);
        } catch (Exception e) {
            // A failed put is only logged; the request is still sent.
            HandleException.printException(e);
        }
        // deviceid is appended after signing, so it is not part of the JSON given to getSignData.
        // This relies on the signed result being an ampersand-joined string that stringToMap
        // splits. A device id of abc is sent as android_abc.
        String url = SignMaker.getSignData(object, 0) + "&deviceid=android_" + MTCache.getInstance().mDeviceId;
        Map<String, Object> map = SignMaker.stringToMap(url);
        Call<ResponseBody> call = mInitService.init(map);
        callBack(call, back);
    }

    /**
     * Same handling as the other request classes: a non-2xx status, a null or unreadable body and
     * transport failures all become onNetError, and no status code or error reaches the caller.
     */
    private void callBack(Call<ResponseBody> call, final ConnectCallBack callback) {
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        String json = response.body().string();
                        callback.onResponse(json);
                    } else {
                        callback.onNetError();
                    }
                } catch (Exception e) {
                    HandleException.printException(e);
                    callback.onNetError();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                callback.onNetError();
            }
        });
    }
}
