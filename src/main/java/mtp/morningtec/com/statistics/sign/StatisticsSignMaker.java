/*
 * Signs a JSON request body and renders it as a query string. Each public entry point calls sign,
 * which adds the cached user's rid and a timestamp in seconds. Type 0 then adds an MD5 sign; any
 * other type adds merchant fields and a signature built by sdkSignature. toGetParam joins the
 * pairs with & in the JSONObject's own key order. The caller's object is changed in place, and
 * stringToMap parses such a string back into an ordered map.
 */
package mtp.morningtec.com.statistics.sign;

import com.peltevan.mtsdk.model.MTUserInfo;
import com.peltevan.storage.MTCache;
import com.peltevan.utils.HandleException;
import com.peltevan.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description: 用户签名
 */


public class StatisticsSignMaker {


    /**
     * 获取签名URL
     */
    public static String getSignUrl(JSONObject jpostdata, String path, int type) {
        try {
            jpostdata = sign(jpostdata, type);
            // On a JSONException the path is not returned at all, only an empty string.
            return path + "?" + toGetParam(jpostdata);
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getSign(JSONObject jpostdata, int type) {
        try {
            jpostdata = sign(jpostdata, type);
            return toGetParam(jpostdata);
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getSignData(JSONObject jpostdata, int type) {
        try {
            jpostdata = sign(jpostdata, type);
            return toGetParam(jpostdata);
        } catch (JSONException e) {
            HandleException.printException(e);
        }
        return "";
    }

    /**
     * 构建签名字符串
     */
    private static JSONObject sign(JSONObject jpostdata, int type) throws JSONException {

        // Seconds, not milliseconds; the same string is both sent and hashed.
        long timestamp = System.currentTimeMillis() / 1000;
        String timeString = "" + timestamp;
        if (type == 0) {
            MTUserInfo p = MTCache.getInstance().mtUserInfo;
            jpostdata.put("rid", p.getRid());
            jpostdata.put("timestamp", timeString);
            // MD5 over rid, timestamp and the caller's key, joined with no separator. get throws
            // if key is absent, so the caller gets an empty string. key is removed next so it is
            // not sent.
            jpostdata.put("sign", Utils.MD5(p.getRid() + timeString + jpostdata.get("key")));
            jpostdata.remove("key");
        } else {
            jpostdata.put("rid", MTCache.getInstance().mtUserInfo.getRid());
            jpostdata.put("merchant_name", "mt_sdk");
            jpostdata.put("timestamp", timeString);
            jpostdata.put("signature_method", "MD5");
            // Computed after the four fields above are added, so they are part of the hashed
            // string, while signature itself is not yet present.
            jpostdata.put("signature", sdkSignature(jpostdata, type));
        }
        return jpostdata;
    }

    /**
     * 获取签名
     */
    private static String sdkSignature(JSONObject jpostdata, int type) throws JSONException {
        // 加入应用标识
        MTUserInfo p = MTCache.getInstance().mtUserInfo;

        ArrayList<String> keyList = new ArrayList<String>();
        Iterator<String> keys = jpostdata.keys();
        // Reads a key before checking hasNext, so an empty object would make next() throw; sign
        // has already added fields, so it is never empty here.
        while (true) {
            keyList.add(keys.next());
            if (!keys.hasNext()) {
                break;
            }
        }
        // 按字母外层排序
        Collections.sort(keyList);

        // Pairs are joined with no separator, e.g. a=1 and b=2 give "a=1b=2", and a per-type
        // secret is then appended.
        StringBuffer keyValueString = new StringBuffer();
        for (String key : keyList) {
            keyValueString.append(key);
            keyValueString.append("=");
            keyValueString.append(jpostdata.getString(key));
        }

        // 自定义的方式
        switch (type) {
            case 0:
                break;
            case 1:
                keyValueString.append(p.getIk());
                break;
            case 2:
                keyValueString.append(p.getIk());
                break;
            case 3:
                keyValueString.append(p.getLk());
                break;
        }

        return Utils.MD5(keyValueString.toString());
    }


    /**
     * Json格式数据转换成普通键值对
     */
    private static String toGetParam(JSONObject body) {
        // Values are appended as they are, without URL encoding.
        StringBuffer stringBuffer = new StringBuffer();
        Iterator<String> iterator = body.keys();
        while (true) {
            String key = iterator.next();
            try {
                // A key whose value cannot be read as a string is skipped, and the loop goes on.
                stringBuffer.append(key).append("=").append(body.getString(key)).append("&");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (!iterator.hasNext()) {
                break;
            }
        }

        String result = stringBuffer.toString();
        // Drops the trailing &, e.g. "a=1&b=2&" becomes "a=1&b=2".
        return result.substring(0, result.length() - 1);

    }

    /**
     * 把url参数转为字典
     */
    public static Map<String, String> stringToMap(String params) {

        Map<String, String> map = new LinkedHashMap<>();
        try {
            // A null input throws inside the try and yields an empty map. A piece without "=" maps
            // to "", and a repeated key keeps its last value.
            for (String param : params.split("&")) {
                // Split at the first "=" only, so a value that holds "=" stays whole.
                map.put(param.split("=", 2)[0], param.split("=", 2).length > 1 ? param.split("=", 2)[1] : "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return map;
        }
        return map;
    }

}
