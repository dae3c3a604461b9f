/*
 * Builds game events into flat parameter maps and posts each one to the endpoint named after the
 * event, keeping failed posts in preferences for a later retry. init stores the Application and
 * app id, then resends stored failures through reportLocalData; reportData and getData stop early
 * unless init has set a non-empty app id, and every lookup reads the Application stored by init.
 * reportData first fills shared fields and static caches through fillCommonParams, then adds event
 * fields in its switch. On error it serializes the map with toJson under a "type,uuid" key that
 * reportLocalData later splits to recover the endpoint.
 */
package com.ixlatia.y2datasdk.platform;

import android.app.Application;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ixlatia.y2datasdk.platform.app.Y2Application;
import com.ixlatia.y2datasdk.platform.base.BaseData;
import com.ixlatia.y2datasdk.platform.config.ApiClient;
import com.ixlatia.y2datasdk.platform.config.Constants;
import com.ixlatia.y2datasdk.platform.model.Result;
import com.ixlatia.y2datasdk.platform.util.AppUtil;
import com.ixlatia.y2datasdk.platform.util.DeviceInfo;
import com.ixlatia.y2datasdk.platform.util.Logger;
import com.ixlatia.y2datasdk.platform.util.SdkInitializer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏数据SDK，数据上传
 * 
 * @brief 游戏数据SDK，数据上传
 */
public final class Y2Data extends BaseData {

    /**
     * Produces the "tm" timestamp with seconds precision on a 24-hour clock, in the device's
     * default time zone and locale.
     */
    private final static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * These caches are filled by fillCommonParams on a report and then reused for the life of the
     * process; a lookup that returned empty is tried again on the next report, because each check
     * uses TextUtils.isEmpty.
     */
    private static String versionName = null;
    private static String appKey = null;
    private static String clientIp = null;
    private static String resolution = null;
    private static String osVersion;
    private static String osName;

    /**
     * 初始化
     * 
     * @param context
     *            Application的Context
     * @param app_id
     *            游戏ID
     */
    public static final void init(final Application context, final String app_id) {
        // Stored first so that every later lookup through Y2Application.getInstance, including the
        // retry below, finds it; it replaces any instance already set by Y2Application.onCreate.
        Y2Application.setInstance(context);
        SdkInitializer.initialize();
        // In debug mode a short toast shows the value of Constants.baseUrl on screen.
        if (Constants.debugMode) {
            Toast.makeText(context, Constants.baseUrl, Toast.LENGTH_SHORT).show();
        }
        setAppId(app_id);
        // An empty or null app id stops init before stored reports are retried, and reportData and
        // getData make the same check, so they do nothing useful either.
        if (TextUtils.isEmpty(getAppId())) {
            Log.e("Y2Data", "Error:appId is NULL!");
            return;
        }

        reportLocalData();
    }

    /**
     * Resends every stored preference entry, keyed "type,id" as written by reportData's error
     * path. Each entry is removed only after its own upload succeeds. A failed entry stays for the
     * next init. Without a network nothing is sent.
     */
    private static void reportLocalData() {
        if (AppUtil.isNetworkConnected(Y2Application.getInstance())) {
            Map<String, String> localData = AppUtil.getAllPreferences(Y2Application.getInstance());
            Logger.logError("local-ixlatia-data", "localData-size:" + localData.size());
            if (localData.size() > 0) {
                for (Map.Entry<String, String> entry : localData.entrySet()) {
                    Logger.logInfo("local-ixlatia-data", entry.getValue());
                    final String key = entry.getKey();
                    // The text before the first comma names the endpoint, e.g. key
                    // "recharge,<random id>" posts to "recharge". A key with no comma is used
                    // whole.
                    final String type = key.split(",")[0];
                    // The stored value is the JSON text made by toJson and is sent as is with
                    // postRaw, whereas fresh reports go through postForm with the map.
                    ApiClient.getInstance().postRaw(type, entry.getValue(), new ApiClient.Callback() {

                        @Override
                        public void onSuccess(Result result) {
                            Logger.logInfo("local-y2data", "success:type=" + type);
                            // Removal uses the full key, so only this entry is dropped even when
                            // several stored entries share the same type.
                            AppUtil.removePreference(Y2Application.getInstance(), key);
                        }

                        @Override
                        public void onError(int errcode, int status, String errmsg) {
                            Logger.logInfo("local-y2data", "save_pre:type=" + type);
                        }
                    });
                }
            }
        } else {
            Logger.logInfo("-------", "local no data!");
        }
    }

    /**
     * 游戏数据的统计入口
     * 
     * @param reportType
     *            数据类型（splash-闪屏| serverLogin-选择服务器|
     *            roleLogin-选择角色|pay-充值|exitgame-退出游戏|customData-自定义的数据）
     * @param data
     *            用户根据数据类型自己定义的map数据
     */

    public static void reportData(final int reportType, Map<String, String> data) {
        // Without an app id the report is dropped, not stored for a retry.
        if (TextUtils.isEmpty(getAppId())) {
            Log.e("Y2Data", "Error:appId is NULL!");
            return;
        }
        // params holds the request fields. logBuffer holds the endpoint name chosen by the switch
        // and, on failure, becomes the preference key.
        final Map<String, String> params = new HashMap<String, String>();
        final StringBuffer logBuffer = new StringBuffer();

        fillCommonParams(params);

        // data may be null only for REPORTDATA_SPLASH, because every other case reads from it; a
        // key missing from data becomes a null value in params. An unknown reportType takes the
        // default branch, leaving logBuffer empty, so only the common fields are posted under an
        // empty type.
        switch (reportType) {
        // versionName, clientIp, osName, osVersion and resolution were filled by fillCommonParams
        // above. The value "null" is the literal text the server receives.
        case REPORTDATA_SPLASH:
            logBuffer.append("start");
            params.put("vi", versionName);
            // di joins four device identifiers with "|", as built by getSystemInfo, or is "NULL"
            // if any lookup failed.
            params.put("di", getSystemInfo());
            params.put("ui", getUdid());
            params.put("ia", "null");
            params.put("dt", Build.MODEL);
            params.put("ip", clientIp);
            params.put("si", "null");
            params.put("sv", Build.VERSION.SDK);
            params.put("os", osName);
            params.put("osv", osVersion);
            params.put("re", resolution); 
            params.put("nt", DeviceInfo.getNetworkType(Y2Application.getInstance()));
            params.put("op", DeviceInfo.getOperatorType(Y2Application.getInstance()));
            params.put("ua", "null");
            break;
        case REPORTDATA_SERVER_LOGIN:

            String loginServerId = data.get("serverId");
            logBuffer.append("acclogin");
            params.put("vi", versionName);
            params.put("sid", loginServerId);
            // ur is the uid given through setUid, or the text "null" until setUid is called.
            params.put("ur", getUid());
            params.put("an", "null");
            params.put("di", getSystemInfo());
            params.put("ui", getUdid());
            params.put("ia", "null");
            params.put("ip", clientIp);
            params.put("sv", Build.VERSION.SDK);
            params.put("os", osName);
            params.put("si", "null");
            params.put("ua", "null");
            break;
        case REPORTDATA_ROLE_LOGIN:
            // Role login sends the account-login fields plus the role id, name and level taken
            // from data.
            String serverId = data.get("serverId");
            String roleId = data.get("roleId");
            String roleName = data.get("roleName");
            String roleLevel = data.get("roleLevel");
            logBuffer.append("rolelogin");
            params.put("vi", versionName);
            params.put("sid", serverId);
            params.put("ur", getUid());
            params.put("an", "null");
            params.put("di", getSystemInfo());
            params.put("ui", getUdid());
            params.put("ia", "null");
            params.put("ip", clientIp);
            params.put("sv", Build.VERSION.SDK);
            params.put("os", osName);
            params.put("si", "null");
            params.put("ua", "null");
            params.put("ri", roleId);
            params.put("rn", roleName);
            params.put("rl", roleLevel);
            break;
        case REPORTDATA_PAY:
            // Pay sends the role-login fields plus the amount and the order id; the amount is
            // passed through as the caller's text, unchecked.
            String serverId2 = data.get("serverId");
            String roleId2 = data.get("roleId");
            String roleName2 = data.get("roleName");
            String roleLevel2 = data.get("roleLevel");
            String price = data.get("money");
            String orderId = data.get("orderId");
            logBuffer.append("recharge");

            params.put("vi", versionName);
            params.put("sid", serverId2);
            params.put("ur", getUid());
            params.put("an", "null");
            params.put("di", getSystemInfo());
            params.put("ui", getUdid());
            params.put("ia", "null");
            params.put("ip", clientIp);
            params.put("sv", Build.VERSION.SDK);
            params.put("os", osName);
            params.put("si", "null");
            params.put("ua", "null");
            params.put("ri", roleId2);
            params.put("rn", roleName2);
            params.put("rl", roleLevel2);
            params.put("m", price);
            params.put("rc", "null");
            //订单号 
            params.put("oi", orderId);
            break;
        case REPORTDATA_EXITGAME:
              // Logout takes only serverId from data and sends no role fields.
              String  serverId3 = data.get("serverId");
            logBuffer.append("logout");
            params.put("vi", versionName);
            params.put("sid", serverId3);
            params.put("ur", getUid());
            params.put("an", "null");
            params.put("di", getSystemInfo());
            params.put("ui", getUdid());
            params.put("ia", "null");
            params.put("ip", clientIp);
            params.put("sv", Build.VERSION.SDK);
            params.put("os", osName);
            params.put("si", "null");
            params.put("ua", "null");
            params.put("rc", "null");
            break;
        case REPORTDATA_CUSTOMDATA:
            // Custom data sends the caller's tag and payload as st and li. Like the splash report
            // it also adds the device model, OS version, resolution, network and operator.
            String serverId4 = data.get("serverId");
            String roleId4 = data.get("roleId");
            String tag = data.get("tag");
            String userData = data.get("data");
            logBuffer.append("individuation");
            params.put("sid", serverId4);
            params.put("st", tag);
            params.put("li", userData);
            params.put("si", "null");

            params.put("dt", Build.MODEL);
            params.put("ur", getUid()); 
            params.put("di", getSystemInfo());
            params.put("ui", getUdid());
            params.put("ri", roleId4);
            params.put("vi", versionName);
            params.put("di", getSystemInfo());
            params.put("ui", getUdid());
            params.put("ip", clientIp);
            params.put("sv", Build.VERSION.SDK); 
            params.put("os", osName);
            params.put("osv", osVersion);
            params.put("re", resolution);
            params.put("nt", DeviceInfo.getNetworkType(Y2Application.getInstance()));
            params.put("op", DeviceInfo.getOperatorType(Y2Application.getInstance()));
            break;
        default:
            break;
        }

        // The endpoint is the text in logBuffer, e.g. "recharge" for REPORTDATA_PAY.
        ApiClient.getInstance().postForm(logBuffer.toString(), params, new ApiClient.Callback() {

            @Override
            public void onSuccess(Result result) {
                Logger.logInfo("y2data", "success:type=" + logBuffer);
            }

            @Override
            public void onError(int errcode, int status, String errmsg) {
                Logger.logInfo("y2data", "save_pre:type=" + logBuffer);
                // The key is "type,random id", e.g. "recharge,<random id>", so each failed report
                // keeps its own entry. reportLocalData splits on the comma to get the type back.
                AppUtil.savePreference(Y2Application.getInstance(),
                        logBuffer.append("," + UUID.randomUUID()).toString(), toJson(params));
            }
        });
    }

    /**
     * A JSONException drops only that pair and the loop goes on. JSONObject.put with a null value
     * removes the key, so a stored retry leaves out any field that was null in the map.
     */
    private static String toJson(Map<String, String> params) {
        JSONObject jsonobject = new JSONObject();
        for (Map.Entry<String, String> m : params.entrySet()) {
            try {
                jsonobject.put(m.getKey(), m.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonobject.toString();
    }

    /**
     * Puts the fields every report shares (tm, ai, gc, ac, oi) and fills the static caches that
     * the switch in reportData reads. It must run before that switch, or the first report would
     * send null for those cached values.
     */
    private static void fillCommonParams(Map<String, String> params) {
        // SimpleDateFormat is not thread-safe, and reports may come from several threads.
        synchronized (dateFormat) {
            params.put("tm", dateFormat.format(new Date()));
        }
        params.put("ai", getAppId());
        params.put("gc", getGameChannel());
        params.put("ac", getAdChannel());
        params.put("oi", getPublisherChannel());
        if (TextUtils.isEmpty(versionName)) {
            versionName = AppUtil.getVersionName(Y2Application.getInstance());
        }
        if (TextUtils.isEmpty(clientIp)) {
            clientIp = DeviceInfo.getClientIp();
        }

        if (TextUtils.isEmpty(resolution)) {
            resolution = DeviceInfo.getResolution(Y2Application.getInstance());
        }
        if (TextUtils.isEmpty(osVersion)) {
            // On Android this property holds the kernel version string, not the release number.
            osVersion = System.getProperties().getProperty("os.version");

        }
        if (TextUtils.isEmpty(osName)) {
            // osName never changes once set, so this branch runs only on the first report.
            osName = "Android";

        }
    }

    /**
     * 用于获取各种类型的SDK类型
     * 
     * @param flag
     *            各种类型的年常量值 FLAG_GET_UDID、FLAG_GET_UID、FLAG_GET_DEVICE_ID、
     *            FLAG_GET_GAME_CHANNEL、FLAG_GET_AD_CHANNEL
     */
    public static String getData(final int flag) {

        // The text "NULL" is returned when init has not set an app id, when getSystemInfo fails,
        // and when flag matches none of the five FLAG_ constants. The switch compares exact
        // values, so a combined flag such as FLAG_GET_UID | FLAG_GET_UDID (0x1800) matches no case
        // and also returns "NULL".
        if (TextUtils.isEmpty(getAppId())) {
            Log.e("Y2Data", "Error:appId is NULL!");
            return "NULL";
        }
        String result = "NULL";
        switch (flag) {
        case FLAG_GET_UDID:
            result = getUdid();
            break;
        case FLAG_GET_UID:
            result = getUid();
            break;
        case FLAG_GET_DEVICE_ID:
            result = getSystemInfo();
            break;
        case FLAG_GET_GAME_CHANNEL:
            result = getGameChannel();
            break;
        case FLAG_GET_AD_CHANNEL:
            result = getAdChannel();
            break;
        }

        return result;
    }

}
