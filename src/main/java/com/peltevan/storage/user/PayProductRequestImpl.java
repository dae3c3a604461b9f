/*
 * Builds signed recharge-check and order-event requests for the payment flow and sends them
 * asynchronously through PayService. mtPayCheck gathers user, channel and amount fields, and may
 * first run payByCoupon, whose only effect there is to store a URL-encoded coupon payload in
 * encodeExtra, which is then sent as extend_p. Every request is turned into a query map through
 * SignMaker.getSignData and stringToMap, then enqueued by callBack, which reports the body text or
 * onNetError. orderEvent reports payment events and only logs the server's reply.
 */
package com.peltevan.storage.user;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import com.peltevan.domian.repository.net.ConnectCallBack;
import com.peltevan.domian.repository.net.user.PayProductRequest;
import com.peltevan.mtsdk.model.MtConfig;
import com.peltevan.storage.MTCache;
import com.peltevan.storage.passport.util.PayService;
import com.peltevan.storage.util.LogUtil;
import com.peltevan.storage.util.SignMaker;
import com.peltevan.storage.util.retrofit.NetWorkUtil;
import com.peltevan.utils.HandleException;
import com.peltevan.utils.ResUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PayProductRequestImpl implements PayProductRequest {
    private String PAY_RESPONSE = "{\"code\":$$$1,\"msg\":\"$$$2\",\"data\":{\"result\":\"success\"}}";
    private static final String encode = "utf-8";
    private PayService mPayService;
    /**
     * Shared between mtPayCheck and payByCoupon. It is reset to empty at the start of each check
     * and set only by the coupon path, so a check without a coupon always sends an empty extend_p.
     */
    String encodeExtra = "";

    public PayProductRequestImpl(Activity activity) {
        mPayService = NetWorkUtil.getInstance().createPayService(PayService.class);
    }


    @Override
    public void mtPayCheck(String region, String productId, String productName, double price, String outTradeNo, String callbackUrl, String extra, boolean isUseCoupon, double count, int payChannel, final ConnectCallBack callBack) {
        encodeExtra = "";
        // Without a product name, the name is derived from the count, truncated to an int,
        // followed by two unit strings from resources; for a count of 50.7 it begins with "50".
        String pname = TextUtils.isEmpty(productName) ? (int) count + MTCache.getInstance().mApplicationContext.getString(ResUtil.getString("mtp_defines_charge_game_coin_unit")) + MTCache.getInstance().mApplicationContext.getString(ResUtil.getString("mtp_defines_charge_game_coupon_unit")) : productName;

        if (isUseCoupon) {
            // The returned string is discarded. The call runs here, before extraData is built, so
            // encodeExtra is filled in time for extend_p. It receives the raw productName, not the
            // derived pname.
            payByCoupon(region, productId, productName, price, outTradeNo, callbackUrl, extra, false);
        }
        JSONObject extraData = new JSONObject();
        try {
            extraData.put("lk", MTCache.getInstance().mtUserInfo.getLk());
            extraData.put("method", "get");
            extraData.put("rid", MTCache.getInstance().mtUserInfo.getRid());
            extraData.put("cid", payChannel);
            extraData.put("tid", 1);
            extraData.put("pid", -1);
            extraData.put("pname", pname);
            extraData.put("eid", 1);
            // Both amounts are count divided by ten as a double, so a count of 100 sends 10.0 and
            // a count of 25 sends 2.5.
            extraData.put("amount", count / 10);
            extraData.put("ramount", count / 10);
            extraData.put("fromsite", MtConfig.mtAppId);
            extraData.put("extend_p", encodeExtra);
            extraData.put("buyaccount", "1");
        } catch (JSONException e) {
            HandleException.printException(e);
        }
        String orderParams = SignMaker.getSignData(extraData, 2);
        // only field names are logged, the values carry the login key
        LogUtil.log("data keys=" + extraData.names());
        Map<String, Object> payParamMap = SignMaker.stringToMap(orderParams);
        this.callBack(mPayService.checkPayInfo(payParamMap), callBack);
    }

    /**
     * 回调结果
     */
    private void callBack(Call<ResponseBody> call, final ConnectCallBack callback) {
        // A throw while reading the body or inside onResponse is logged and reported as
        // onNetError.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        String msg = response.body().string();
                        callback.onResponse(msg);
                    } else {
                        // Any non-2xx status is reported as a network error, and the body is not
                        // read.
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

    /**
     * 优惠卷购买
     *
     * @param isCore true 时只返回签名，否则同时写入 encodeExtra
     * @return 签名后的参数串
     */
    private String payByCoupon(String region, String productId, String productName, double price, String outTradeNo, String callbackUrl, String extra, boolean isCore) {
        // exp stays empty if any put throws. If only the URL encoding throws, exp already holds
        // the payload but encodeExtra keeps its previous value.
        String exp = "";
        JSONObject json = new JSONObject();
        try {
            json.put("lk", MTCache.getInstance().mtUserInfo.getLk());
            json.put("rid", MTCache.getInstance().mtUserInfo.getRid());
            json.put("appid", MtConfig.mtAppId);
            json.put("channel_name", MtConfig.mtAppChannel);
            json.put("region", region);
            json.put("product_id", productId);
            json.put("product_name", productName);
            // The coupon payload carries price under the key count, while mtPayCheck derives its
            // amounts from count.
            json.put("count", price);
            json.put("out_trade_no", outTradeNo);
            json.put("notify_url", callbackUrl);
            json.put("para", extra);
            json.put("ip", "");
            if (isCore) {
                exp = SignMaker.getSign(json, 2);
            } else {
                String paymentInfo = "function_name=internalchargenotify&" + SignMaker.getSign(json, 2);
                exp = paymentInfo;
                // URLEncoder escapes the payload's own '&' and '=' as %26 and %3D and encodes
                // other characters as UTF-8, so encodeExtra holds one escaped token.
                encodeExtra = URLEncoder.encode(paymentInfo, encode);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return exp;
    }

    @Override
    public void onPaySuccess(String packageName, String token, String sku, ConnectCallBack callBack) {
    }


    /**
     * Takes no caller callback; the outcome is only written to the log by the anonymous
     * ConnectCallBack below.
     */
    @Override
    public void orderEvent(String payChannel, String outTradeNo, String eventName, int eventCode, String errorMessage, int errorCode) {
        JSONObject extraData = new JSONObject();
        try {
            extraData.put("lk", MTCache.getInstance().mtUserInfo.getLk());
            extraData.put("cid", payChannel);
            extraData.put("app_id", MtConfig.mtAppId);
            extraData.put("app_vision", MtConfig.gameVersion);
            extraData.put("sdk_vision", ResUtil.getStringToString("version_code"));
            // Event time is the device clock in milliseconds since the epoch.
            extraData.put("event_time", System.currentTimeMillis());
            extraData.put("device_id", MTCache.getInstance().mDeviceId);
            // Device name is filled from the hardware board name, not from a user-visible device
            // name.
            extraData.put("device_name", Build.BOARD);
            extraData.put("device_model", Build.MODEL);
            extraData.put("device_os", Build.VERSION.RELEASE);
            extraData.put("app_channel", MtConfig.mtAppChannel);
            extraData.put("cid", payChannel);
            extraData.put("order_id", outTradeNo);
            extraData.put("event_name", eventName);
            extraData.put("event_code", eventCode);
            extraData.put("error_message", errorMessage);
            extraData.put("error_code", errorCode);

        } catch (JSONException e) {
            HandleException.printException(e);
        }
        String orderParams = SignMaker.getSignData(extraData, 2);
        // only field names are logged, the values carry the login key
        LogUtil.log("data keys=" + extraData.names());
        Map<String, Object> payParamMap = SignMaker.stringToMap(orderParams);
        // Reuses callBack, so failures to read the body and non-2xx replies both end up as the
        // network-error log line.
        this.callBack(mPayService.orderEvent(payParamMap), new ConnectCallBack() {
            @Override
            public void onResponse(String response) {
                LogUtil.log("支付埋点：" + response);
            }

            @Override
            public void onNetError() {
                LogUtil.log("支付埋点：网络异常");
            }
        });
    }
}
