/*
 * Checks that analytics events reach the AppsFlyer, Facebook and Firebase recorders, whose calls
 * are read back as strings. The first test logs custom events through three entry points, then
 * goes through login, bind, pay, share and a language change, checking the SDK's own events after
 * each. The second test checks that a revenue event is sent, then suppressed once a manifest
 * meta-data flag is set. The recorders are cleared before Host.init, so the events that init
 * itself sends are caught too.
 */
package mtp.peltevan.com.overseas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.peltevan.mtsdk.MTCommonInterface;
import com.peltevan.mtsdk.MTNoPageInterface;
import com.peltevan.mtsdk.model.MtPayInfo;
import com.peltevan.nativesdk.NativeCommonCall;
import com.peltevan.unitylib.MTCommonCall;
import com.valvinor.mtjp.Host;
import com.valvinor.mtjp.SdkTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import mtp.peltevan.com.overseas.share.model.MTLinkContent;
import mtp.peltevan.com.overseas.share.view.TransparentShareActivity;
import mtp.peltevan.com.overseas.view.NoInterfacePassportActivity;
import mtp.peltevan.com.overseas_page.view.activity.MTPUsercenterRootActivity;

/** Analytics: the game's events and the SDK's own reach AppsFlyer, Facebook and Firebase. */
@RunWith(SdkTestRunner.class)
public class StatisticsUtilsTest {

    @Test
    public void gameAndSdkEventsReachTheAnalyticsServices() {
        AppsFlyerLib.calls.clear();
        AppEventsLogger.RECORDED.clear();
        FirebaseAnalytics.calls.clear();
        Host.Game game = Host.init(0);
        assertTrue(AppsFlyerLib.calls.toString(), AppsFlyerLib.calls.contains("trackEvent initialization {}"));
        assertTrue(AppsFlyerLib.calls.contains("trackEvent init_success {}"));

        // The JSON string becomes the event's parameters: {"level":3} shows up in the Facebook
        // record as {level=3}.
        MTCommonInterface.getInstance().fbLogEvent("level_up", "{\"level\":3}");
        MTCommonInterface.getInstance().fireLogEvent("tutorial", "{\"step\":\"end\",\"n\":2}");
        MTCommonCall.getInstance().fbLogEvent(game.activity, "fb_purchased",
                "{\"fb_num_items\":\"9.99\",\"fb_currency\":\"USD\"}");
        // An empty parameter string still logs the event, with empty parameters {} on both
        // Firebase and AppsFlyer.
        NativeCommonCall.getInstance().fireLogEvent(game.activity, "native_event", "");
        // Runs the main looper until both Firebase events, tutorial and native_event, have been
        // logged.
        Host.await(() -> FirebaseAnalytics.calls.size() >= 2);
        // Only the last two Facebook records are compared, so earlier entries in the list do not
        // matter; fb_purchased with fb_num_items and fb_currency is recorded as logPurchase 9.99
        // USD rather than a plain logEvent.
        assertEquals("[logEvent level_up {level=3}, logPurchase 9.99 USD {fb_currency=USD, fb_num_items=9.99}]",
                AppEventsLogger.RECORDED.subList(AppEventsLogger.RECORDED.size() - 2, AppEventsLogger.RECORDED.size()).toString());
        assertEquals("[logEvent tutorial {n=2, step=end}, logEvent native_event {}]", FirebaseAnalytics.calls.toString());
        assertTrue(AppsFlyerLib.calls.contains("trackEvent tutorial {}"));
        assertTrue(AppsFlyerLib.calls.contains("trackEvent native_event {}"));

        MTNoPageInterface.getInstance().guestLogin(game.activity);
        game.await("onLogin(0");
        assertTrue(AppsFlyerLib.calls.toString(), AppsFlyerLib.calls.contains("trackEvent login_start {}"));
        assertTrue(AppsFlyerLib.calls.contains("trackEvent login_guest_success {}"));
        // Bind and pay are checked only for their start events; neither screen is driven to a
        // result here.
        MTNoPageInterface.getInstance().bind(game.activity, 7);
        assertTrue(AppsFlyerLib.calls.contains("trackEvent bind_start {}"));
        MTCommonInterface.getInstance().pay(game.activity, new MtPayInfo());
        assertTrue(AppsFlyerLib.calls.toString(), AppsFlyerLib.calls.contains("trackEvent payment_start {}"));

        // Share: the share screen answers success.
        MTCommonInterface.getInstance().fbShareLink(game.activity,
                new MTLinkContent.Builder().setContentUrl(Uri.parse("https://game.example")).builder());
        // The share call starts TransparentShareActivity. Building it from that intent and handing
        // it RESULT_OK plays the provider's screen answering success, which logs fb_share to
        // Facebook and share to Firebase.
        Activity share = Robolectric.buildActivity(TransparentShareActivity.class,
                shadowOf(game.activity).getNextStartedActivity()).setup().get();
        ShadowActivity.IntentForResult screen = shadowOf(share).getNextStartedActivityForResult();
        shadowOf(share).receiveResult(screen.intent, Activity.RESULT_OK, new Intent());
        assertTrue(AppEventsLogger.RECORDED.contains("logEvent fb_share {}"));
        assertTrue(FirebaseAnalytics.calls.contains("logEvent share {}"));

        // Language: the user center hears the change.
        Robolectric.buildActivity(MTPUsercenterRootActivity.class).setup();
        // switch_language is checked only after the screen that changeLanguage starts has been
        // built and set up.
        MTCommonInterface.getInstance().changeLanguage(game.activity, "ja");
        Robolectric.buildActivity(NoInterfacePassportActivity.class, shadowOf(game.activity).getNextStartedActivity()).setup();
        assertTrue(AppsFlyerLib.calls.toString(), AppsFlyerLib.calls.contains("trackEvent switch_language {}"));
    }

    @Test
    public void revenueIsReportedUnlessTheManifestHidesIt() throws Exception {
        Host.init(0);
        AppsFlyerLib.calls.clear();
        // Revenue goes to AppsFlyer as af_purchase with af_revenue and af_currency; the order id
        // is not among the recorded parameters.
        StatisticsUtils.eventRevenue(0.99, "USD", "order1");
        assertEquals("[trackEvent af_purchase {af_currency=USD, af_revenue=0.99}]", AppsFlyerLib.calls.toString());

        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // Setting hide_statistic_pay in the application's meta-data at run time is enough: the
        // next revenue call records nothing, so the count stays at one.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(pkg).applicationInfo.metaData.putBoolean("hide_statistic_pay", true);
        StatisticsUtils.eventRevenue(0.99, "USD", "order2");
        assertEquals(1, AppsFlyerLib.calls.size());
    }
}
