/*
 * Builds, signs and sends the SDK's device-info and log uploads through a Retrofit service. Each
 * request gathers app identifiers from MtConfig and device data from MTCache and SystemUtil into a
 * JSONObject, turns it into a signed parameter map with SignMaker, and posts that map.
 * getPhoneInfo is asynchronous and hands the raw body text to a ConnectCallBack. getLog runs on
 * the caller's thread, picks the error or statistics endpoint by the model's type, and returns the
 * parsed NetResponseBean. MTCache must be initialised first, since its application context is read
 * while building requests and on failure.
 */
package com.peltevan.presenter.statistics.request;

import android.text.TextUtils;

import com.peltevan.domian.repository.convert.ResultDataConvert;
import com.peltevan.domian.repository.net.ConnectCallBack;
import com.peltevan.domian.repository.net.statistics.StatisticsRequest;
import com.peltevan.domian.repository.passport.NetResponseBean;
import com.peltevan.mtsdk.model.MtConfig;
import com.peltevan.storage.MTCache;
import com.peltevan.storage.util.SignMaker;
import com.peltevan.storage.util.retrofit.NetWorkUtil;
import com.peltevan.utils.HandleException;
import com.peltevan.utils.ResUtil;
import com.peltevan.utils.SystemUtil;
import com.peltevan.utils.Utils;

import java.net.URLEncoder;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StatisticsRequestImpl implements StatisticsRequest {

    /**
     * Created during construction, so NetWorkUtil must be usable before any StatisticsRequestImpl
     * is made.
     */
    StatisticsService mStatisticsService = NetWorkUtil.getInstance().createLoginService(StatisticsService.class);
    ResultDataConvert mResultDataConvert;


    public StatisticsRequestImpl() {
        mResultDataConvert = new ResultDataConvert();
    }


    @Override
    public void getPhoneInfo(ConnectCallBack callBack) {
        // Each put block has its own try, so a failure in one block does not stop the later blocks
        // or the send itself.
        JSONObject param = new JSONObject();
        try {
            param.put("pid", MtConfig.mtAppId);
            param.put("app_channel", MtConfig.mtAppChannel);
            param.put("app_vision", MtConfig.gameVersion);
            param.put("deviceid", MTCache.getInstance().mDeviceId);
            param.put("mip", "");
            param.put("time", Utils.long2String(System.currentTimeMillis()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        JSONObject jsonObject = new JSONObject();
        try {
            // imei and imsi both carry the same value from getUniqueId.
            jsonObject.put("imei", SystemUtil.getUniqueId(MTCache.getInstance().mApplicationContext));
            jsonObject.put("imsi", SystemUtil.getUniqueId(MTCache.getInstance().mApplicationContext));
            jsonObject.put("mac", SystemUtil.getAddressMAC(MTCache.getInstance().mApplicationContext));
            jsonObject.put("os", SystemUtil.getSystemVersion());
            jsonObject.put("lang", SystemUtil.getLanguage(MTCache.getInstance().mApplicationContext));
            jsonObject.put("network", SystemUtil.getNetworkState(MTCache.getInstance().mApplicationContext));
            // The device fields travel as one JSON string nested under the "json" parameter, not
            // as separate form fields.
            jsonObject.put("pixel", SystemUtil.getMetrics(null));

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            param.put("json", jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // SignMaker turns param into a signed string, and stringToMap splits it into the form
        // fields for the call; every request in this class uses the same mode argument 1.
        String signData = SignMaker.getSignData(param, 1);
        Map<String, Object> map = SignMaker.stringToMap(signData);

        Call<ResponseBody> call = mStatisticsService.getPhoneInfo(map);
        callBack(call, callBack);
    }

    @Override
    public NetResponseBean getLog(StatisticsModel logModel) {
        // Any non-empty type goes to the statistics endpoint, not only TYPE_STATISTICS; the error
        // endpoint is used only when type is null or "".
        if (TextUtils.isEmpty(logModel.type)) {
            return errorLog(logModel);
        } else {
            return statisticsLog(logModel);
        }
    }


    /**
     * Sends one error record as a one-element JSON array under "json", URL-encoded as UTF-8 before
     * signing, and waits for the reply. The model's errorInfo is sent under the key "message".
     */
    private NetResponseBean errorLog(StatisticsModel logModel) {
        JSONObject param = new JSONObject();
        JSONArray jsonArray = new JSONArray();

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("pid", MtConfig.mtAppId);
            jsonObject.put("app_channel", MtConfig.mtAppChannel);
            jsonObject.put("app_vision", MtConfig.gameVersion);
            jsonObject.put("level", logModel.level);
            jsonObject.put("title", logModel.title);
            jsonObject.put("message", logModel.errorInfo);
            jsonObject.put("time", Utils.long2String(logModel.time));

            jsonArray.put(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            param.put("json", URLEncoder.encode(jsonArray.toString(), "utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        String signData = SignMaker.getSignData(param, 1);
        Map<String, Object> map = SignMaker.stringToMap(signData);

        Call<ResponseBody> call = mStatisticsService.phoneLog(map);
        try {
            // execute() blocks until the server replies, so callers must be off Android's main
            // thread, where network I/O is rejected; such a failure lands in the catch below as
            // code -1.
            Response<ResponseBody> response = call.execute();
            if (response.isSuccessful()) {
                // A successful response only means a 2xx status; the server's own code inside the
                // parsed bean still has to be checked by the caller.
                String result = response.body().string();
                return mResultDataConvert.parseResponse(result);
            } else {
                // NET_ERROR marks a non-2xx HTTP reply with no message; -1 marks an exception while
                // sending or reading, with the localized system error text.
                return new NetResponseBean(NetResponseBean.NET_ERROR, "");
            }
        } catch (Exception e) {
            HandleException.printException(e);
            return new NetResponseBean(-1, MTCache.getInstance().mApplicationContext.getResources().getString(ResUtil.getString("gulu_system_error")));
        }


    }


    /**
     * Mirrors errorLog for statistics events, with three differences: the model's infoType is sent
     * under "type", the logged-in user's uid goes under "uuid", and the array is signed without
     * URL encoding.
     */
    private NetResponseBean statisticsLog(StatisticsModel logModel) {
        JSONObject param = new JSONObject();
        JSONArray jsonArray = new JSONArray();

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("pid", MtConfig.mtAppId);
            jsonObject.put("app_channel", MtConfig.mtAppChannel);
            jsonObject.put("app_vision", MtConfig.gameVersion);
            jsonObject.put("type", logModel.infoType);
            jsonObject.put("content", logModel.content);
            // mtUserInfo must be set; if reading the uid throws, the catch skips adding the
            // record, and an empty array is still signed and sent.
            jsonObject.put("uuid", MTCache.getInstance().mtUserInfo.getUid());
            jsonObject.put("time", Utils.long2String(logModel.time));
            // deviceid here comes from getUniqueId, whereas getPhoneInfo sends MTCache.mDeviceId
            // under the same key.
            jsonObject.put("deviceid", SystemUtil.getUniqueId(MTCache.getInstance().mApplicationContext));
            jsonObject.put("mip", "");
            jsonArray.put(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {

            param.put("json", jsonArray.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        String signData = SignMaker.getSignData(param, 1);
        Map<String, Object> map = SignMaker.stringToMap(signData);

        Call<ResponseBody> call = mStatisticsService.gameInfoLog(map);
        try {
            Response<ResponseBody> response = call.execute();
            if (response.isSuccessful()) {
                String result = response.body().string();
                return mResultDataConvert.parseResponse(result);
            } else {
                return new NetResponseBean(NetResponseBean.NET_ERROR, "");
            }
        } catch (Exception e) {
            HandleException.printException(e);
            return new NetResponseBean(-1, MTCache.getInstance().mApplicationContext.getResources().getString(ResUtil.getString("gulu_system_error")));
        }

    }


    /**
     * A non-2xx reply, or an exception while reading the body, calls onNetError.
     */
    private void callBack(Call<ResponseBody> call, final ConnectCallBack callback) {
        // enqueue returns at once and the outcome arrives later. An exception thrown by the
        // caller's own onResponse is also caught below, and onNetError then runs after it.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        callback.onResponse(response.body().string());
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
