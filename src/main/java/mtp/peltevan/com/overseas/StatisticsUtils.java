/*
 * Sends analytics events to AppsFlyer, Firebase Analytics and Facebook app events. event and
 * eventRevenue go only to AppsFlyer, through appsFlyerEvent. fireLogEvent sends the action to
 * AppsFlyer and then to Firebase, while fbLogEvent goes only to Facebook, where the fb_purchased
 * action is reported as a purchase. For Firebase and Facebook, JSON parameter strings are
 * flattened into a Bundle of string values. init must run after ApplicationUtils.init has stored
 * the context in MTCache, and before fireLogEvent or fbLogEvent, which use the clients it creates.
 */
package mtp.peltevan.com.overseas;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.peltevan.storage.MTCache;
import com.peltevan.storage.util.LogUtil;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class StatisticsUtils {

    /**
     * Event names are sent as plain strings, so the services receive the string value, not the
     * field name.
     */
    public static final String INITIALIZATION = "initialization";//获取初始化信息
    public static final String INIT_SUCCESS = "init_success";//初始化成功
    public static final String INIT_FAIL = "init_fail";//初始化失败
    public static final String LOGIN_START = "login_start";//获取登录入口
    public static final String LOGIN_FAIL = "login_fail";//登录失败
    public static final String LOGIN_GUEST_SUCCESS = "login_guest_success";//游客账号登录成功
    public static final String SHOW_LOGIN_SCREEN = "displays_the_login_screen";//显示登录界面
    public static final String LOGIN_FACEBOOK_SUCCESS = "login_facebook_success";//facebook登录成功
    public static final String LOGIN_GOOGLE_SUCCESS = "login_google_success";//google登录成功
    public static final String LOGIN_TWITTER_SUCCESS = "login_twitter_success";//twitter登录成功
    public static final String LOGIN_LINE_SUCCESS = "login_line_success";//line登录成功
    public static final String LOGIN_INHERIT_SUCCESS = "login_inherit_success";//传承码登录成功
    public static final String SHOW_INHERIT_LOGIN_SCREEN = "displays_the_inheritance_code_screen";//显示传承码登录界面
    public static final String LOGOUT = "ad_logout";//退出账号
    public static final String SWITCH_LANGUAGE = "switch_language";//切换语言
    public static final String PAYMENT_START = "payment_start";//获取支付入口
    public static final String PAYMENT_SUCCESS = "payment_success";//商品支付成功
    public static final String ENTER_CUSTOMER_SERVICE = "enter_customer_service";//获取客服入口
    public static final String BIND_START = "bind_start";//获取绑定入口
    public static final String BIND_FACEBOOK_SUCCESS = "bind_facebook_success";//facebook绑定成功
    public static final String BIND_GOOGLE_SUCCESS = "bind_google_success";//google绑定成功
    public static final String BIND_TWITTER_SUCCESS = "bind_twitter_success";//twitter绑定成功
    public static final String BIND_LINE_SUCCESS = "bind_line_success";//line绑定成功
    public static final String BIND_EMAIL_SUCCESS = "bind_email_success";//邮箱绑定成功
    public static final String UNBIND_START = "unbind_start";//获取解绑入口
    public static final String UNBIND_FACEBOOK_SUCCESS = "unbind_facebook_success";//facebook解除绑定成功
    public static final String UNBIND_GOOGLE_SUCCESS = "unbind_google_success";//google解除绑定成功
    public static final String UNBIND_TWITTER_SUCCESS = "unbind_twitter_success";//twitter解除绑定成功
    public static final String UNBIND_LINE_SUCCESS = "unbind_line_success";//line解除绑定成功
    public static final String UNBIND_EMAIL_SUCCESS = "unbind_email_success";//邮箱解除绑定成功
    public static final String GET_INHERIT_CODE_SUCCESS = "get_inherit_code_success";//获取传承码成功
    //firebase
    private static FirebaseAnalytics mFirebaseAnalytics;
    //facebook
    private static AppEventsLogger logger;

    /**
     * Creates the Firebase and Facebook clients from the context stored in MTCache; both fields
     * stay null until this runs.
     */
    @SuppressLint("MissingPermission")
    public static void init() {
        //firebase
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(MTCache.getInstance().mApplicationContext);
        //facebook初始化SDK
        logger = AppEventsLogger.newLogger(MTCache.getInstance().mApplicationContext);
    }

    public static void event(String event) {
        appsFlyerEvent(false,event,null,null);
    }

    //统计收益，上报AppsFlyer
    public static void eventRevenue(double realMoney, String currency, String productObjectId) {
        // Routes to the revenue branch of appsFlyerEvent; for example, eventRevenue(4.99, "USD",
        // id) yields a PURCHASE event with REVENUE 4.99 and CURRENCY USD.
        appsFlyerEvent(true,null,realMoney,currency);
    }

    /**
     * Revenue calls report a PURCHASE event with revenue and currency values unless the manifest
     * flag read by getPayStatistic is true. Other calls report eventName with no values, and only
     * the revenue branch checks that flag.
     */
    private static void appsFlyerEvent(boolean isRevenue, String eventName, Double revenue, String currency){
        if(isRevenue){
            if(getPayStatistic(MTCache.getInstance().mApplicationContext)){
                return;
            }
            Map<String, Object> eventValue = new HashMap<>();
            eventValue.put(AFInAppEventParameterName.REVENUE, revenue);
            eventValue.put(AFInAppEventParameterName.CURRENCY, currency);
            AppsFlyerLib.getInstance().trackEvent(MTCache.getInstance().mApplicationContext, AFInAppEventType.PURCHASE, eventValue);
        }else {
            AppsFlyerLib.getInstance().trackEvent(MTCache.getInstance().mApplicationContext, eventName, null);
        }
    }





    /**
     * firebase统计
     *
     * @param action 事件名
     * @param params json字符串参数
     */
    public static void fireLogEvent(@NonNull String action, @NonNull String params) {
        LogUtil.log("fireEvent->" + action + ":" + params);
        // The same action name is also counted in AppsFlyer, without the parameters.
        appsFlyerEvent(false, action, null, null);
        Bundle bundle = new Bundle();
         // An empty params string skips parsing, and the event is logged with an empty bundle.
         if (!params.isEmpty()) {
            try {
                JSONObject jsonObject = new JSONObject(params);
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // getString turns non-string values into text, so {"level":5} puts level="5"
                    // in the bundle. If parsing fails partway, keys already copied stay and the
                    // event is still logged.
                    String value = jsonObject.getString(key);
                    bundle.putString(key, value);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mFirebaseAnalytics.logEvent(action, bundle);
    }


    public static void fbLogEvent(@NonNull String action, @NonNull String params) {
        LogUtil.log("fbEvent->" + action + ":" + params);
        Bundle bundle = new Bundle();
        if (!params.isEmpty()) {
            try {
                JSONObject jsonObject = new JSONObject(params);
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    String value = jsonObject.getString(key);
                    bundle.putString(key, value);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Delegates to the Bundle overload, which chooses between a plain event and a purchase.
        fbLogEvent(action, bundle);
    }

    //facebook统计，支付事件以logPurchase上报
    private static void fbLogEvent(@NonNull String action, @NonNull Bundle bundle) {
        // For fb_purchased, the bundle must hold fb_num_items as a numeric string and fb_currency
        // as an ISO 4217 code; Double.valueOf and Currency.getInstance throw otherwise, and
        // nothing here catches it. For example, fb_num_items "2" and fb_currency "USD" log a
        // purchase amount of 2 USD, with the whole bundle as parameters.
        if (!action.equals("fb_purchased")) {
            logger.logEvent(action, bundle);
        } else {
            Double num = Double.valueOf(bundle.getString("fb_num_items"));
            String fbCurrency = bundle.getString("fb_currency");
            logger.logPurchase(BigDecimal.valueOf(num), Currency.getInstance(fbCurrency), bundle);
        }
    }


    /**
     * Returns the boolean meta-data hide_statistic_pay from the app manifest; when true, revenue
     * reporting is suppressed. Any failure is caught and yields false, so revenue is reported;
     * this includes a manifest with no meta-data, where metaData is null.
     */
    public static boolean getPayStatistic(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return appInfo.metaData.getBoolean("hide_statistic_pay", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
