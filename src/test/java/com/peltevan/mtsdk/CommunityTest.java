/*
 * Checks the intents that the SDK's community features start: like buttons open a provider app or
 * fall back to the web page, cafe screens go through Glink, Freshchat gets the user and opens FAQ
 * and conversation screens, the support mail is filled from a template, and an app link's target
 * is logged. install() registers which view intents can resolve, and next() pops the intents the
 * application started. Glink.calls and Freshchat.calls record what was sent to those libraries.
 */
package com.peltevan.mtsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.freshchat.consumer.sdk.Freshchat;
import com.naver.glink.android.sdk.Glink;
import com.peltevan.nativesdk.NativeCommonCall;
import com.peltevan.storage.MTCache;
import com.peltevan.unitylib.MTCommonCall;
import com.valvinor.mtjp.Host;
import com.valvinor.mtjp.SdkTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Likes, the community cafe, customer service (Freshchat, mail) and deep links, from the game. */
@RunWith(SdkTestRunner.class)
public class CommunityTest {

    private static Intent next() {
        // Pops the next intent started through the application, or null if none was started.
        return shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Lets an installed app (or a browser) take the view Intent. */
    private static void install(String url, String pkg) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // A null package matches any handler, while a package name makes the intent resolve only
        // when it is aimed at that app.
        view.setPackage(pkg);
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "viewer";
        info.activityInfo.name = "viewer.Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(view, info);
    }

    @Test
    public void likesOpenTheAppElseTheWebPage() {
        Host.Game game = Host.init(0);
        // With checking on, an intent with no registered handler cannot be started, so only
        // installed URLs can open.
        shadowOf((Application) RuntimeEnvironment.getApplication()).checkActivities(true);
        install("https://twitter.com/mtgame", null);
        install("https://www.facebook.com/mtpage", null);
        install("https://www.youtube.com/channel/UC1", null);
        NativeCommonCall.getInstance().twitterLike(game.activity, "mtgame");
        assertEquals("https://twitter.com/mtgame", next().getDataString());
        // The Facebook like is given an id and a page name, and the page URL is what opens.
        MTCommonCall.getInstance().facebookLike(game.activity, "123", "mtpage");
        assertEquals("https://www.facebook.com/mtpage", next().getDataString());
        MTCommonInterface.getInstance().youtubeLike(game.activity, "channel/UC1");
        Intent web = next();
        assertEquals("https://www.youtube.com/channel/UC1", web.getDataString());
        // The YouTube app is not registered yet, so the web intent is started with no package.
        assertNull(web.getPackage());

        // Once the twitter: scheme resolves, the app URL is chosen instead of the web page.
        install("twitter://user?screen_name=mtgame", null);
        install("https://www.youtube.com/channel/UC1", "com.google.android.youtube");
        MTCommonInterface.getInstance().twitterLike(game.activity, "mtgame");
        assertEquals("twitter://user?screen_name=mtgame", next().getDataString());
        MTCommonInterface.getInstance().youtubeLike(game.activity, "channel/UC1");
        // With the YouTube app registered, the intent is aimed at that package.
        assertEquals("com.google.android.youtube", next().getPackage());
    }

    @Test
    public void cafeScreensOpenOnlyAfterInit() {
        Activity early = Robolectric.buildActivity(Activity.class).setup().get();
        Glink.calls.clear();
        MTCommonInterface.getInstance().startHome(early);
        MTCommonInterface.getInstance().startWrite(early);
        // Before init, neither cafe call starts anything or reaches Glink.
        assertNull(next());
        assertTrue(Glink.calls.isEmpty());

        Host.Game game = Host.init(0);
        // Init passes Glink the client id and cafe id 1.
        assertTrue(Glink.calls.toString(), Glink.calls.contains("init test_cafe_client_id 1"));
        NativeCommonCall.getInstance().startHome(game.activity);
        Intent home = next();
        assertEquals(Glink.ACTION_HOME, home.getAction());
        assertEquals(1, home.getIntExtra("cafeId", 0));
        MTCommonCall.getInstance().startWrite(game.activity);
        assertEquals(Glink.ACTION_WRITE, next().getAction());
    }

    @Test
    public void freshchatShowsTheUsersFaqAndConversations() {
        Host.Game game = Host.init(0);
        Freshchat.calls.clear();
        NativeCommonCall.getInstance().freshchatMoreWithUserInfo(game.activity, "u42", "Nick", "nick@game.example",
                "81", "9012345678");
        // The user id goes into lastName and the nickname into firstName, and the phone is the
        // country code and number joined by a space.
        assertEquals("setUser {firstName=Nick, lastName=u42, email=nick@game.example, phone=81 9012345678}",
                Freshchat.calls.get(0));
        NativeCommonCall.getInstance().freshchatShowFAQs(game.activity);
        Intent faq = next();
        assertEquals(Freshchat.ACTION_FAQ, faq.getAction());
        assertTrue(faq.getBooleanExtra("categoriesAsGrid", false) && faq.getBooleanExtra("contactUsOnFaqNotHelpful", false));
        NativeCommonCall.getInstance().freshchatShowConversations(game.activity);
        Intent talks = next();
        assertEquals(Freshchat.ACTION_CONVERSATIONS, talks.getAction());
        // Conversations use the cached device id as externalId, and that id must be non-empty.
        assertEquals(MTCache.getInstance().mDeviceId, talks.getStringExtra("externalId"));
        assertFalse(MTCache.getInstance().mDeviceId.isEmpty());
    }

    @Test
    public void csMailGoesToTheSupportAddressWithTheTemplateFilled() {
        Host.Game game = new Host.Game();
        // The template's {{...}} placeholders are filled by openCSMail from its arguments and the
        // device.
        game.server.addApp(Host.APP_ID).supportEmailContent =
                "<p>{{userId}} on {{serverName}} v{{clientVersion}} ({{phoneModel}}, {{phoneOS}})</p>";
        MTCommonInterface.getInstance().init(game.activity, Host.setting(Host.APP_ID), game, 0);
        game.await("onInit(0");
        NativeCommonCall.getInstance().openCSMail(game.activity, "42", "s1", "2.0");
        Intent mail = next();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@game.example", mail.getDataString());
        assertEquals("Support", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The <p> tags are gone from the text, and trim drops any leftover whitespace.
        assertEquals("42 on s1 v2.0 (" + Build.MODEL + ", " + Build.VERSION.RELEASE + ")",
                mail.getStringExtra(Intent.EXTRA_TEXT).trim());
    }

    @Test
    public void deepLinkLogsTheIncomingTarget() {
        Bundle appLink = new Bundle();
        // App link data arrives as a bundle under "al_applink_data", with the target under
        // "target_url".
        appLink.putString("target_url", "https://game.example/event/7");
        Activity linked = Robolectric.buildActivity(Activity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://links.example/x")).putExtra("al_applink_data", appLink)).setup().get();
        MTCommonInterface.getInstance().setupDeepLink(linked);
        assertTrue(ShadowLog.getLogsForTag("TAG").stream()
                .anyMatch(log -> log.msg.equals("App Link Target URL: https://game.example/event/7")));
    }
}
