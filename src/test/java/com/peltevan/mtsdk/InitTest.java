/*
 * Tests the game's init call. One init reports one onInit line, and success fills MTCache from the
 * server's app record. A refused app id, an unreachable server and a setting without its app key
 * each give a failure code and leave init open to a retry, while a repeat after success is refused
 * without a new request. ChannelBuild lets one test replace an activity's assets with a packaged
 * config file, whose channel is then sent in the init request.
 */
package com.peltevan.mtsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.AssetManager;

import com.peltevan.mtsdk.model.MtSetting;
import com.peltevan.server.GameServer;
import com.peltevan.server.ServerState;
import com.peltevan.storage.MTCache;
import com.valvinor.mtjp.Host;
import com.valvinor.mtjp.SdkTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import mtp.peltevan.com.overseas.PeltevanApplication;

/** Init: the game's init call, answered by the server stand-in, reaches onInit. */
@RunWith(SdkTestRunner.class)
public class InitTest {

    @Test
    public void initFillsTheCacheAndARepeatIsRefused() {
        // The manifest's application started the process before the game's activity.
        assertTrue(RuntimeEnvironment.getApplication() instanceof PeltevanApplication);
        // The launcher activity's simple name is cached when the process starts.
        assertEquals("GameActivity", MTCache.getInstance().launcherActivity);

        Host.Game game = Host.init(0);
        // A successful init gives exactly one callback.
        assertEquals("[onInit(0, null)]", game.events.toString());
        ServerState.App app = game.server.app(Host.APP_ID);
        assertEquals(app.supportEmail, MTCache.getInstance().mInitBean.kefu_email);
        assertEquals(app.ik, MTCache.getInstance().mtUserInfo.getIk());

        int asked = game.server.received("mobile/Init").size();
        MTCommonInterface.getInstance().init(game.activity, Host.setting(Host.APP_ID), game, 0);
        // The repeat is refused inside the SDK, so the number of Init requests stays the same.
        assertEquals("onInit(-1042, Init failed, do  not repeat init)", game.await("onInit(-1042"));
        assertEquals(asked, game.server.received("mobile/Init").size());
    }

    @Test
    public void refusalAndNoServerReachTheGameAndAllowARetry() {
        Host.Game game = new Host.Game();
        int before = game.server.received("mobile/Init").size();
        MTCommonInterface.getInstance().init(game.activity, Host.setting("9999"), game, 0);
        assertEquals("onInit(1001, Unknown app id: 9999)", game.await("onInit("));
        // The refused init did reach the server, exactly once.
        assertEquals(before + 1, game.server.received("mobile/Init").size());

        // With the server stopped, a retry after the refusal is allowed and fails with a network
        // error.
        GameServer.stop();
        MTCommonInterface.getInstance().init(game.activity, Host.setting("9999"), game, 0);
        assertEquals("onInit(-1044, Network error)", game.await("onInit(-1044"));
    }

    @Test
    public void aSettingWithoutItsKeyFailsInitAndTheMendedSettingThenInits() {
        Host.Game game = new Host.Game();
        game.server.addApp(Host.APP_ID);
        // setAppKey returns the setting, which is reused below with the key restored.
        MtSetting setting = Host.setting(Host.APP_ID).setAppKey(null);
        MTCommonInterface.getInstance().init(game.activity, setting, game, 0);
        String failed = game.await("onInit(");
        // The failure is checked only by its code not being 0 and by its fixed message suffix.
        assertTrue(failed, !failed.startsWith("onInit(0") && failed.endsWith(", 缺少参数)"));
        MTCommonInterface.getInstance().init(game.activity, setting.setAppKey("test-key"), game, 0);
        game.await("onInit(0");
    }

    /** A game built for one store: its package carries the SDK config asset that names the channel. */
    public static class ChannelBuild extends Activity {
        /**
         * When null, the activity's normal assets are used.
         */
        AssetManager assets;

        @Override
        public AssetManager getAssets() {
            return assets != null ? assets : super.getAssets();
        }
    }

    @Test
    public void theConfigAssetsChannelWinsOverTheSettings() throws Exception {
        File apk = File.createTempFile("channel", ".apk");
        apk.deleteOnExit();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(apk))) {
            // A zip with the config file at assets/mtsdk_config.json, naming channel "store_x".
            out.putNextEntry(new ZipEntry("assets/mtsdk_config.json"));
            out.write("{\"channel\":\"store_x\"}".getBytes(StandardCharsets.UTF_8));
        }
        ChannelBuild activity = Robolectric.buildActivity(ChannelBuild.class).setup().get();
        // A fresh AssetManager pointed at the zip through addAssetPath, called by reflection.
        activity.assets = AssetManager.class.getConstructor().newInstance();
        ReflectionHelpers.callInstanceMethod(activity.assets, "addAssetPath",
                ReflectionHelpers.ClassParameter.from(String.class, apk.getPath()));
        Host.Game game = new Host.Game();
        game.server.addApp(Host.APP_ID);
        MTCommonInterface.getInstance().init(activity, Host.setting(Host.APP_ID), game, 0);
        game.await("onInit(0");
        // The channel sent with Init comes from the asset, not from the setting.
        assertEquals("store_x", game.server.last("mobile/Init").param("app_channel"));
    }
}
