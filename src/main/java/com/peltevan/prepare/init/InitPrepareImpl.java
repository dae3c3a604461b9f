/*
 * Prepares the SDK at startup around one host activity: each public step sets up one piece, such
 * as the lifecycle observer, crash handler, resource helpers, global MtConfig values, an asset
 * check and the display language. All steps share the activity and the MtSetting given to the
 * constructor. They write their results into static MtConfig fields or singletons like MTCache
 * rather than returning them. No order between steps is enforced here; initSDKConfig throws when
 * required settings are missing.
 */
package com.peltevan.prepare.init;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.peltevan.mtsdk.core.interfaces.MTSDKCallback;
import com.peltevan.mtsdk.model.MtConfig;
import com.peltevan.mtsdk.model.MtSetting;
import com.peltevan.presenter.statistics.SkillStatisticsManager;
import com.peltevan.storage.MTCache;
import com.peltevan.storage.util.LogUtil;
import com.peltevan.common.library.crash.CrashHandler;
import com.peltevan.utils.HandleException;
import com.peltevan.utils.ResUtil;
import com.peltevan.utils.SystemUtil;
import com.peltevan.utils.Utils;
import com.peltevan.utils.actlifelistener.ActListener;
import com.peltevan.utils.actlifelistener.LifeAttachManager;
import com.peltevan.utils.permission.PermissionApply;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class InitPrepareImpl implements InitPrepare {

    private Activity mActivity;
    private ActListener mActListener;
    private MtSetting mMtSetting;

    private PermissionApply permissionApply;
    /**
     * Guards initLifeListener so the activity is handed to LifeAttachManager at most once per
     * instance; later calls do nothing.
     */
    private boolean inited =false;

    public InitPrepareImpl(Activity activity, ActListener actListener, MtSetting mtSetting) {
        mActivity = activity;
        this.mActListener = actListener;
        this.mMtSetting = mtSetting;
    }

    @Override
    public void initFloatWindow() {
    }

    @Override
    public void initLifeListener() {
        if(!inited){
            inited = true;
            LifeAttachManager.getInstance().ObserveAct(mActivity, mActListener);
        }

    }

    @Override
    public void initPermissionGet() {
        // 动态申请权限
        permissionApply = new PermissionApply(mActivity);
    }

    @Override
    public void initNodeLog(MTSDKCallback callback) {
        LogUtil.logInitUse(mActivity, mMtSetting, callback);
    }

    @Override
    public void initCrashCatch() {
        //初始化异常捕获类
        CrashHandler crashHandler = CrashHandler.getInstance();
        // The crash handler receives the application context rather than the activity, so it does
        // not keep the activity itself.
        crashHandler.init(mActivity.getApplicationContext());
    }

    @Override
    public void initResourceGetter() {
        // ResUtil is set up with the activity here; HttpContants reads its host strings through
        // ResUtil.getStringToString.
        ResUtil.init(mActivity);
        MTCache.getInstance().init(mActivity);
        SystemUtil.getMetrics(mActivity);
    }

    @Override
    public void initSDKConfig(MTSDKCallback callback) throws Exception {
        // Orientation is recorded before the argument check, so it is updated even when this
        // method then throws.
        MtConfig.screenDirection = mActivity.getResources().getConfiguration().orientation;
        //初始化全局配置信息
        if (TextUtils.isEmpty(mMtSetting.getAppId()) || TextUtils.isEmpty(mMtSetting.getAppKey())
                || TextUtils.isEmpty(mMtSetting.getGameVersion())) {
            // Thrown when app id, app key or game version is null or empty; nothing after this
            // runs, so the callback and the id fields keep their earlier values.
            throw new Exception("缺少参数");
        }
        MTCache.getInstance().mMTSDKCallback = callback;
        String channelFile = "";
        if (TextUtils.isEmpty(channelFile)) {
            // channelFile starts empty, so the "channel" value from mtsdk_config.json is always
            // read; getDistributionKey yields an empty string on a JSON error.
            channelFile = getDistributionKey(mActivity);
        }
        if (!TextUtils.isEmpty(channelFile)) {
            MtConfig.mtAppChannel = channelFile;
        }

        MtConfig.mtAppId = mMtSetting.getAppId();
        MtConfig.mtAppKey = mMtSetting.getAppKey();
        // A channel from the config file, set above, is kept. Otherwise only a null channel falls
        // back to "gulusdk_android"; an empty string is stored as given.
        if (TextUtils.isEmpty(channelFile)) {
            MtConfig.mtAppChannel = mMtSetting.getAppChannel() == null ? "gulusdk_android" :
                    mMtSetting.getAppChannel();
        }
        MtConfig.gameVersion = mMtSetting.getGameVersion();
        MtConfig.isShowUserCenterPay = mMtSetting.isShowPay();
        // fromSite takes the app id, so both fields carry the same value.
        MtConfig.fromSite = mMtSetting.getAppId();

        // Without WeChat parameters the three wx fields are left as they were.
        if (mMtSetting.getWxParamInfo() != null) {
            MtConfig.wxAppId = mMtSetting.getWxParamInfo().getWxAppId();
            MtConfig.wxPayAppKey = mMtSetting.getWxParamInfo().getWxPayAppKey();
            MtConfig.wxPayPartnerId = mMtSetting.getWxParamInfo().getWxPayPartnerId();
        }
    }

    @Override
    public void installG() {
        checkGFile();
        SkillStatisticsManager.getInstance().savePhoneInfo();
    }

    private void checkGFile() {
        try {
            // Lists only the top level of the assets folder; the match is exact and
            // case-sensitive, and the flag is only ever set true here, never cleared.
            String[] fileNames = mActivity.getAssets().list("");
            for (String item : fileNames) {
                if (item.equals("Gquan.apk")) {
                    MtConfig.VersionContainsG = true;
                    break;
                }
            }
        } catch (Exception e) {
            HandleException.printException(e);
        }
    }

    private String getDistributionKey(Context context) {
        try {
            // Only JSONException is caught: invalid JSON or a missing "channel" key ends in the
            // empty string below, which makes initSDKConfig fall back to the MtSetting channel.
            JSONObject jsonObject = new JSONObject(Utils.readSDKConfig(context, "mtsdk_config.json"));
            return jsonObject.getString("channel");
        } catch (JSONException e) {
        }
        return "";
    }

    @Override
    public void initLanguage() {
        // With no setting or no language given, nothing is changed and the current resource
        // configuration stays.
        if (mMtSetting == null) {
            return;
        }
        if (TextUtils.isEmpty(mMtSetting.getAppLanguage())) {
            return;
        }

        Resources resources = mActivity.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();

        // English is set first as the default, and setLanguage only overwrites it for the five
        // exact codes it knows: "zh-hk" becomes traditional Chinese, while "fr-fr" or "EN-US" end
        // up English.
        configuration.locale = Locale.ENGLISH;

        setLanguage(configuration, mMtSetting.getAppLanguage());

        // The configuration object is edited in place and then written back to the activity's
        // resources with the same display metrics.
        resources.updateConfiguration(configuration, metrics);
    }

    private void setLanguage(Configuration configuration, String language) {

        if (language.equals("en-us")) {
            configuration.locale = Locale.ENGLISH;
        }

        if (language.equals("zh-cn")) {
            configuration.locale = Locale.SIMPLIFIED_CHINESE;
        }

        if (language.equals("ja-jp")) {
            configuration.locale = Locale.JAPANESE;
        }

        if (language.equals("zh-hk")) {
            configuration.locale = Locale.TRADITIONAL_CHINESE;
        }

        if (language.equals("ko-kr")) {
            configuration.locale = Locale.KOREAN;
        }

    }
}
