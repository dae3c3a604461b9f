/*
 * Covers Facebook share and send started through the SDK's several entry points. Each call must
 * start TransparentShareActivity, which opens Facebook's screen for result with the content in a
 * bundle. The test reads that bundle, hands back a made-up result and checks the code the game
 * receives, either as an onShare event or as a Unity onShareResult message.
 */
package com.peltevan.mtsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;
import com.facebook.share.widget.ShareDialog;
import com.peltevan.nativesdk.NativeCommonCall;
import com.peltevan.unitylib.MTCommonCall;
import com.unity3d.player.UnityPlayer;
import com.valvinor.mtjp.Host;
import com.valvinor.mtjp.SdkTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.List;

import mtp.peltevan.com.overseas.share.model.MTLinkContent;
import mtp.peltevan.com.overseas.share.model.MTMediaContent;
import mtp.peltevan.com.overseas.share.view.TransparentShareActivity;

/** Facebook share and send from the game: the share page, Facebook's screen, the game's onShare. */
@RunWith(SdkTestRunner.class)
public class ShareTest {

    /** Opens the share page the game's call started; returns it with the screen it opened for result. */
    private static IntentForResult facebookScreen(Activity game, TransparentShareActivity[] page) {
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(TransparentShareActivity.class.getName(), started.getComponent().getClassName());
        // The one-element array carries the built page out, because the return value is already
        // the screen.
        page[0] = Robolectric.buildActivity(TransparentShareActivity.class, started).setup().get();
        return shadowOf(page[0]).getNextStartedActivityForResult();
    }

    private static Bundle content(IntentForResult screen) {
        // Holds keys such as content_url, quote, hashtag, media and photos, which the tests read.
        return screen.intent.getBundleExtra(ShareDialog.EXTRA_CONTENT);
    }

    /**
     * Before init, share calls start nothing. After init a link share must pass the URL and quote
     * through unchanged and put '#' before the hashtag, so "game" becomes "#game". A result with a
     * post id must give onShare(0, null), close the page and record a fb_share event.
     */
    @Test
    public void linkShareReportsTheSharedPostOnlyAfterInit() {
        Activity early = Robolectric.buildActivity(Activity.class).setup().get();
        MTLinkContent link = new MTLinkContent.Builder().setContentUrl(Uri.parse("https://game.example/e"))
                .setQuote("Come").setHashTag("game").builder();
        MTCommonInterface.getInstance().fbShareLink(early, link);
        MTCommonInterface.getInstance().fbShareMedia(early, new MTMediaContent.Builder().builder());
        assertNull(shadowOf(early).getNextStartedActivity());

        Host.Game game = Host.init(0);
        AppEventsLogger.RECORDED.clear();
        MTCommonInterface.getInstance().fbShareLink(game.activity, link);
        TransparentShareActivity[] page = new TransparentShareActivity[1];
        IntentForResult screen = facebookScreen(game.activity, page);
        assertEquals(ShareDialog.ACTION_SHARE, screen.intent.getAction());
        assertEquals("https://game.example/e", content(screen).getString("content_url"));
        assertEquals("Come", content(screen).getString("quote"));
        assertEquals("#game", content(screen).getString("hashtag"));
        shadowOf(page[0]).receiveResult(screen.intent, Activity.RESULT_OK,
                new Intent().putExtra(ShareDialog.EXTRA_POST_ID, "post-1"));
        assertEquals("onShare(0, null)", game.events.get(game.events.size() - 1));
        assertTrue(page[0].isFinishing());
        assertTrue(AppEventsLogger.RECORDED.toString(), AppEventsLogger.RECORDED.contains("logEvent fb_share {}"));
    }

    @Test
    public void mediaShareFromFilePathsAnswersUnityOnCancelAndError() {
        // The game is set up by hand instead of with Host.init, so init goes through the Unity
        // entry point and its answer reaches UnityPlayer.
        Host.Game game = new Host.Game();
        game.server.addApp(Host.APP_ID);
        UnityPlayer.calls.clear();
        MTCommonCall.getInstance().init(game.activity, Host.APP_ID, "test-key", "1.0", 0);
        assertTrue(Host.await(() -> UnityPlayer.calls.contains("MTSDKProxy onInit {\"code\":0}")));

        MTCommonCall.getInstance().fbSharePhotos(game.activity, "/sdcard/a.png,/sdcard/b.png");
        TransparentShareActivity[] page = new TransparentShareActivity[1];
        IntentForResult screen = facebookScreen(game.activity, page);
        List<Bundle> media = content(screen).getParcelableArrayList("media");
        assertEquals(2, media.size());
        assertEquals("file:///sdcard/b.png", media.get(1).getString("image_url"));
        // A cancel must reach Unity as code -1045.
        shadowOf(page[0]).receiveResult(screen.intent, Activity.RESULT_CANCELED, null);
        assertEquals("MTSDKProxy onShareResult {\"code\":-1045}", UnityPlayer.calls.get(UnityPlayer.calls.size() - 1));

        NativeCommonCall.getInstance().fbShareVideo(game.activity, "/sdcard/v.mp4", "game");
        screen = facebookScreen(game.activity, page);
        media = content(screen).getParcelableArrayList("media");
        assertEquals("video", media.get(0).getString("type"));
        assertEquals("file:///sdcard/v.mp4", media.get(0).getString("local_url"));
        assertEquals("#game", content(screen).getString("hashtag"));
        // The result code is RESULT_OK, yet the error extra must turn it into code -1046 with the
        // error text passed on.
        shadowOf(page[0]).receiveResult(screen.intent, Activity.RESULT_OK,
                new Intent().putExtra(ShareDialog.EXTRA_ERROR, "no network"));
        assertEquals("MTSDKProxy onShareResult {\"code\":-1046,\"error\":\"no network\"}",
                UnityPlayer.calls.get(UnityPlayer.calls.size() - 1));
    }

    /**
     * Send uses ACTION_SEND and puts images under "photos" rather than "media"; an OK result with
     * no extras must count as success.
     */
    @Test
    public void sentMessageReportsOnShare() {
        Host.Game game = Host.init(0);
        NativeCommonCall.getInstance().fbSendPhotos(game.activity, "/sdcard/a.png");
        TransparentShareActivity[] page = new TransparentShareActivity[1];
        IntentForResult screen = facebookScreen(game.activity, page);
        assertEquals(ShareDialog.ACTION_SEND, screen.intent.getAction());
        List<Bundle> photos = content(screen).getParcelableArrayList("photos");
        assertEquals("file:///sdcard/a.png", photos.get(0).getString("image_url"));
        shadowOf(page[0]).receiveResult(screen.intent, Activity.RESULT_OK, new Intent());
        assertEquals("onShare(0, null)", game.events.get(game.events.size() - 1));
        assertTrue(page[0].isFinishing());
    }

    /**
     * The page is recreated after Facebook's screen was started and before its result arrives; the
     * result delivered to the new instance must still give onShare(0, null).
     */
    @Test
    public void aSharePageRecreatedMidwayReportsTheOutcome() {
        Host.Game game = Host.init(0);
        NativeCommonCall.getInstance().fbShareVideo(game.activity, "/sdcard/v.mp4", "game");
        ActivityController<TransparentShareActivity> page = Robolectric.buildActivity(TransparentShareActivity.class,
                shadowOf(game.activity).getNextStartedActivity()).setup();
        IntentForResult screen = shadowOf(page.get()).getNextStartedActivityForResult();
        page.recreate();
        shadowOf(page.get()).receiveResult(screen.intent, Activity.RESULT_OK,
                new Intent().putExtra(ShareDialog.EXTRA_POST_ID, "post-2"));
        assertEquals("onShare(0, null)", game.events.get(game.events.size() - 1));
    }
}
