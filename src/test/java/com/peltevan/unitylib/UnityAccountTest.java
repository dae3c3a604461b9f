/*
 * Drives the Unity bridge through init, guest login, inherit code, uid, bind and device info,
 * logout and a failed inherit login, reading each answer as the payload of a message to
 * MTSDKProxy. The message helper waits for the first message of a method, then clears every
 * recorded call. Each step therefore reads only what the call just before it left, so the calls
 * must run one at a time in this order.
 */
package com.peltevan.unitylib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.peltevan.server.ServerState;
import com.unity3d.player.UnityPlayer;
import com.valvinor.mtjp.Host;
import com.valvinor.mtjp.SdkTestRunner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The Unity bridge: account calls answer as messages to the MTSDKProxy object. */
@RunWith(SdkTestRunner.class)
public class UnityAccountTest {

    /** Waits for the next message to MTSDKProxy of this method, and returns its payload. */
    private static String message(String method) {
        // The trailing space separates method from payload, so a wait for onLogin matches
        // "MTSDKProxy onLogin {...}" but not "MTSDKProxy onLoginOut {...}".
        String prefix = "MTSDKProxy " + method + " ";
        assertTrue("no " + method + " in " + UnityPlayer.calls, Host.await(() ->
                UnityPlayer.calls.stream().anyMatch(c -> c.startsWith(prefix))));
        String call = UnityPlayer.calls.stream().filter(c -> c.startsWith(prefix)).findFirst().get();
        // Clearing drops every other recorded message too, so a later step cannot pick up a stale
        // answer.
        UnityPlayer.calls.clear();
        return call.substring(prefix.length());
    }

    @Test
    public void accountCallsAnswerUnityWithTheirMessages() throws Exception {
        Host.Game game = new Host.Game();
        Activity activity = game.activity;
        game.server.addApp(Host.APP_ID);
        UnityPlayer.calls.clear();
        MTCommonCall common = MTCommonCall.getInstance();
        MTNoPageCall noPage = MTNoPageCall.getInstance();

        common.init(activity, Host.APP_ID, "test-key", "1.0", 0);
        assertEquals(0, new JSONObject(message("onInit")).getInt("code"));

        noPage.guestLogin(activity);
        JSONObject login = new JSONObject(message("onLogin"));
        assertEquals(0, login.getInt("code"));
        // The login's data is the lk; the server finds the account by it, and that account's
        // inheritCode and uid are what the later steps compare with.
        ServerState.Account account = game.server.accountByLk(login.getString("data"));

        noPage.getInheritCode(activity);
        JSONObject inherit = new JSONObject(message("onGetInheritCode"));
        assertEquals(0, inherit.getInt("code"));
        assertEquals(account.inheritCode, inherit.getString("data"));

        common.getUid(activity);
        assertEquals(account.uid, message("onUid"));
        common.getBindInfo(activity);
        JSONObject bind = new JSONObject(message("onBindInfo"));
        assertEquals(0, bind.getInt("bindGoogle"));
        assertEquals(0, bind.getInt("bindLine"));
        common.getDeviceInfo(activity);
        assertEquals("android", new JSONObject(message("onDeviceInfo")).getString("platform"));

        common.logout(activity);
        assertEquals("{\"code\":0}", message("onLoginOut"));
        common.getBindInfo(activity);
        // With no account after logout, the payload is the literal text null rather than a JSON
        // object.
        assertEquals("null", message("onBindInfo"));
        noPage.inheritLogin(activity, "NOSUCHCODE");
        JSONObject failed = new JSONObject(message("onLogin"));
        assertTrue(failed.getInt("code") != 0 && failed.has("error") && !failed.has("data"));
    }
}
