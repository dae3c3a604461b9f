package com.peltevan.mtsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.peltevan.server.GameServer;
import com.peltevan.server.ServerState;
import com.peltevan.storage.MTCache;
import com.valvinor.mtjp.Host;
import com.valvinor.mtjp.SdkTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import mtp.peltevan.com.overseas.PeltevanApplication;

/** The init job: the game's init call, answered by the server stand-in, reaches onInit. */
@RunWith(SdkTestRunner.class)
public class InitTest {

    @Test
    public void initFillsTheCacheAndARepeatIsRefused() {
        // The manifest's application started the process before the game's activity.
        assertTrue(RuntimeEnvironment.getApplication() instanceof PeltevanApplication);
        assertEquals("GameActivity", MTCache.getInstance().launcherActivity);

        Host.Game game = Host.init(0);
        assertEquals("[onInit(0, null)]", game.events.toString());
        ServerState.App app = game.server.app(Host.APP_ID);
        assertEquals(app.supportEmail, MTCache.getInstance().mInitBean.kefu_email);
        assertEquals(app.ik, MTCache.getInstance().mtUserInfo.getIk());

        int asked = game.server.received("mobile/Init").size();
        MTCommonInterface.getInstance().init(game.activity, Host.setting(Host.APP_ID), game, 0);
        assertEquals("onInit(-1042, Init failed, do  not repeat init)", game.await("onInit(-1042"));
        assertEquals(asked, game.server.received("mobile/Init").size());
    }

    @Test
    public void refusalAndNoServerReachTheGameAndAllowARetry() {
        Host.Game game = new Host.Game();
        int before = game.server.received("mobile/Init").size();
        MTCommonInterface.getInstance().init(game.activity, Host.setting("9999"), game, 0);
        assertEquals("onInit(1001, Unknown app id: 9999)", game.await("onInit("));
        assertEquals(before + 1, game.server.received("mobile/Init").size());

        GameServer.stop();
        MTCommonInterface.getInstance().init(game.activity, Host.setting("9999"), game, 0);
        assertEquals("onInit(-1044, Network error)", game.await("onInit(-1044"));
    }
}
