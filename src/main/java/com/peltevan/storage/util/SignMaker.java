/*
 * Builds signed request parameters by adding a rid, a timestamp in seconds and a signature to a
 * JSONObject, then flattening it into a key=value&key=value string. sign uses a single MD5 over
 * rid, timestamp and a supplied key for type 0, and sdkSignature's sorted-field hash for other
 * types. For those types, the type also picks which secrets from the cached MTUserInfo are
 * appended. Each public getter returns "" when a JSONException occurs, and stringToMap parses such
 * a string back into a map.
 */
package com.peltevan.storage.util;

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

public class SignMaker {

    /**
     * 外链跳转加签名参数
     */
    public static String getSignUrl(JSONObject obj, String url, int type) {
        String permissionUrl = "";
        try {
            // obj is changed in place, so the signing fields remain in it after the call.
            permissionUrl = url + "?" + toGetParam(sign(obj, type));
            return permissionUrl;
        } catch (JSONException e) {
            HandleException.printException(e);
        }

        return "";
    }

    /**
     * 获取加签的推送服务数据
     */
    public static String getSignPushData(JSONObject data, int type) {
        String timestamp = (System.currentTimeMillis() / 1000) + "";
        try {
            // Here rid comes from the stored UUID rather than the cached user. signature is put
            // last, so it is not part of its own input.
            data.put("rid", SPUtil.getInstance().getString(SPUtil.UUID, ""));
            data.put("merchant_name", "mt_sdk");
            data.put("timestamp", timestamp);
            data.put("signature_method", "MD5");
            data.put("signature", sdkSignature(data, type));
            return toGetParam(data);
        } catch (JSONException e) {
            HandleException.printException(e);
        }

        return "";
    }

    /**
     * 获取加签的请求服务数据
     */
    public static String getSignData(JSONObject data, int type) {
        try {
            return toGetParam(sign(data, type));
        } catch (JSONException e) {
            HandleException.printException(e);
        }

        return "";
    }

    /**
     * 获取加签名数据
     */
    public static String getSign(JSONObject data, int type) {
        try {
            return toGetParam(sign(data, type));
        } catch (JSONException e) {
            HandleException.printException(e);
        }
        return "";
    }

    /**
     * For type 0, object must contain "key": its value is hashed as MD5(rid + timestamp + key) and
     * then removed so it is not sent. A missing "key" throws JSONException, which the callers turn
     * into "". Other types add rid, merchant_name, timestamp and signature_method before hashing,
     * so the signature covers them.
     */
    private static JSONObject sign(JSONObject object, int type) throws JSONException {
        String timestamp = (System.currentTimeMillis() / 1000) + "";
        if (type == 0) {
            MTUserInfo user = MTCache.getInstance().mtUserInfo;
            object.put("rid", user.getRid());
            object.put("timestamp", timestamp);
            object.put("sign", Utils.MD5(user.getRid() + timestamp + object.get("key")));
            object.remove("key");
        } else {
            object.put("rid", MTCache.getInstance().mtUserInfo.getRid());
            object.put("merchant_name", "mt_sdk");
            object.put("timestamp", timestamp);
            object.put("signature_method", "MD5");
            object.put("signature", sdkSignature(object, type));
        }
        return object;
    }

    /**
     * Sorts keys alphabetically and joins them as name=value with no separator between pairs. It
     * then appends the secrets chosen by type and returns the MD5. With type 3 and
     * {timestamp:"100", rid:"r1"} the input is "rid=r1timestamp=100" followed by user.getLk().
     * Type 0 or any unlisted type appends nothing.
     */
    public static String sdkSignature(JSONObject object, int type) throws JSONException {
        MTUserInfo user = MTCache.getInstance().mtUserInfo;
        StringBuffer sb = new StringBuffer();
        //1.sort
        ArrayList<String> names = new ArrayList<>();
        Iterator<String> keyIter = object.keys();
        // The do-while calls next before checking, so object needs at least one key; sign and
        // getSignPushData add several fields before calling.
        do {
            String key = keyIter.next();
            names.add(key);
        } while (keyIter.hasNext());
        Collections.sort(names);

        //2.insert
        for (String name : names) {
            sb.append(name);
            sb.append("=");
            sb.append(object.getString(name));
        }
        //3.appendKey
        switch (type) {
            case 1:
                sb.append(user.getIk());
                break;
            case 2:
                sb.append(user.getIk());
                sb.append(user.getBk());
                break;
            case 3:
                sb.append(user.getLk());
                break;
            default:
                break;
        }
        return Utils.MD5(sb.toString());
    }

    /**
     * Keeps the JSONObject's own key order and writes values as given. Each pair gets a trailing
     * "&", and the last one is cut off: {rid:"r1", timestamp:"100"} becomes
     * "rid=r1&timestamp=100". An empty object makes the first next call throw.
     */
    private static String toGetParam(JSONObject data) {
        StringBuffer sb = new StringBuffer();
        Iterator<String> keys = data.keys();
        for (; ; ) {
            String key = keys.next();
            try {
                sb.append(key);
                sb.append("=");
                sb.append(data.getString(key));
                sb.append("&");
            } catch (JSONException e) {
                HandleException.printException(e);
            }
            if (!keys.hasNext()) {
                String param = sb.toString();
                param = param.substring(0, param.length() - 1);
                return param;
            }
        }
    }

    /**
     * 把字符串转成map
     */
    public static Map<String, Object> stringToMap(String str) {
        //分割字符串
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        try {
            // "a=1&b=x=y&c" gives {a:"1", b:"x=y", c:""}. A repeated key keeps its first position
            // but takes the last value. A null str throws inside the try and yields an empty map.
            String[] strArray = str.split("&");
            for (int i = 0; i < strArray.length; i++) {
                String[] s = strArray[i].split("=", 2);//再次分, at the first "=" only, so a value keeps its own "="
                String value = s.length > 1 ? s[1] : "";
                String key = s[0];
                map.put(key, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Joined with no separators before hashing, so ("ab", "c", p) and ("a", "bc", p) produce the
     * same input.
     */
    public static String qstSignMaker(String salt, String username, String password) {
        return Utils.MD5(salt + username + password);
    }
}
