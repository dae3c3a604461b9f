/*
 * Runs the app's one-time startup. init sets up resource lookup, storage, preferences, Facebook
 * app events, Freshchat and AppsFlyer tracking. It also publishes the Application and a new
 * MTUserInfo through the MTCache singleton that other classes read. getLauncherActivity, called
 * from init, records the simple class name of this package's launcher activity in MTCache.
 */
package mtp.peltevan.com.overseas;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.peltevan.common.library.storge.local.database.SQPathRootConfig;
import com.peltevan.developtools.statistics.task.TasksManager;
import com.peltevan.mtsdk.model.MTUserInfo;
import com.peltevan.storage.MTCache;
import com.peltevan.storage.util.LogUtil;
import com.peltevan.storage.util.SPUtil;
import com.peltevan.utils.ResUtil;
import com.peltevan.utils.SystemUtil;

import java.util.List;
import java.util.Map;

import mtp.peltevan.com.overseas.freshchat.FreshchatUtil;

public class ApplicationUtils {

    private static Application application;

    /**
     * 初始化操作
     *
     * @param app
     *            应用Application
     */
    public static void init(Application app) {

        // ResUtil is initialized first because the AppsFlyer dev key below, and the Freshchat id
        // and key read in FreshchatUtil.init, are looked up through ResUtil.
        ResUtil.init(app);
        SQPathRootConfig.initRootPath(false, app);
        TasksManager.getInstance().init(app);
        application = app;
        AppEventsLogger.activateApp(application);
        // StatisticsUtils.init builds its clients from this MTCache context, so it must be set
        // before StatisticsUtils.init is called.
        MTCache.getInstance().mApplicationContext = application;
        ApplicationUtils.getLauncherActivity(application);
        SPUtil.getInstance().init(application);
        MTCache.getInstance().mtUserInfo = new MTUserInfo(application);

        FreshchatUtil.getInstance().init(application);

        // The conversion listener only logs AppsFlyer's attribution results and failures; none of
        // its callbacks changes app state.
        AppsFlyerConversionListener al = new AppsFlyerConversionListener() {
            @Override
            public void onInstallConversionDataLoaded(Map<String, String> map) {
                LogUtil.log("onInstallConversionDataLoaded="+map.toString());
            }

            @Override
            public void onInstallConversionFailure(String s) {
                LogUtil.log("onInstallConversionFailure="+s);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> map) {
                LogUtil.log("onAppOpenAttribution="+map.toString());
            }

            @Override
            public void onAttributionFailure(String s) {
                LogUtil.log("onAttributionFailure="+s);
            }
        };
        // Device identifiers are set on the AppsFlyer instance before init and startTracking are
        // called.
        AppsFlyerLib.getInstance().setAndroidIdData(SystemUtil.getAndroidId(application));
        AppsFlyerLib.getInstance().setCustomerUserId(SystemUtil.getUniqueId(application));
        String devKey = ResUtil.getStringToString("appsflyer_dev");
        AppsFlyerLib.getInstance().init(devKey, al);
        AppsFlyerLib.getInstance().startTracking(application);

        application.registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());
    }


    /**
     * 初始化启动Activity
     *
     * @param context
     *            上下文
     */
    public static void getLauncherActivity(Application context) {
        final PackageManager packageManager = context.getPackageManager();
        final Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        // 通过getPackageManager()的queryIntentActivities方法遍历得到所有能打开的app的packageName
        final List<ResolveInfo> resolveinfoList = packageManager.queryIntentActivities(intent, 0);
        if (resolveinfoList != null) {
            // The query returns launcher activities from every installed package, so entries are
            // filtered to this app's package. If several match, the last one wins because the loop
            // does not stop. If none match, launcherActivity keeps its previous value.
            for (final ResolveInfo resolveinfo : resolveinfoList) {
                if (resolveinfo.activityInfo.packageName.equals(context.getPackageName())) {

                    // Splitting on dots keeps only the last segment, e.g.
                    // com.example.app.MainActivity becomes MainActivity.
                    String[] nameParts = resolveinfo.activityInfo.name.split("\\.");
                    MTCache.getInstance().launcherActivity = nameParts[nameParts.length - 1];

                }
            }
        }

    }

}
