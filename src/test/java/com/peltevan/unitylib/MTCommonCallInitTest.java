/*
 * Checks that the Unity bridge's init, run against a test server that knows the app id, sends the
 * MTSDKProxy object an onInit message with code 0.
 */
package com.peltevan.unitylib;

import static org.junit.Assert.assertTrue;

import com.unity3d.player.UnityPlayer;
import com.valvinor.mtjp.Host;
import com.valvinor.mtjp.SdkTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/** A Unity game's init: the answer reaches the MTSDKProxy object as an onInit message. */
@RunWith(SdkTestRunner.class)
public class MTCommonCallInitTest {

    @Test
    public void initSendsOnInitToUnity() {
        Host.Game game = new Host.Game();
        game.server.addApp(Host.APP_ID);
        // Cleared first, so only messages from this init can satisfy the wait below.
        UnityPlayer.calls.clear();
        MTCommonCall.getInstance().init(game.activity, Host.APP_ID, "test-key", "1.0", 0);
        assertTrue(String.valueOf(UnityPlayer.calls), Host.await(() ->
                UnityPlayer.calls.contains("MTSDKProxy onInit {\"code\":0}")));
    }
}
