/*
 * Binding tests start from a guest session made by guest(). They call bind with a provider code
 * through the no-page interface and two bridge classes, then answer the provider's sign-in screen
 * with Host.signIn. Each check reads the onBind or onUnBind line and the binds map of the server
 * account, found through the lk held in MTCache. The intents and binds keys pair codes 7, 8, 9 and
 * 11 with Google, Facebook, Twitter and Line. The refusal cases check that bind and unbind fail
 * before init and before login.
 */
package com.peltevan.mtsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.peltevan.mtsdk.model.MtConfig;
import com.peltevan.nativesdk.NativeNoPageCall;
import com.peltevan.presenter.model.user.UserInfo;
import com.peltevan.server.ServerState;
import com.peltevan.storage.MTCache;
import com.peltevan.unitylib.MTNoPageCall;
import com.peltevan.utils.Utils;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;
import com.valvinor.mtjp.Host;
import com.valvinor.mtjp.SdkTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;


/** Binding and unbinding a provider account from the game, in no-page mode. */
@RunWith(SdkTestRunner.class)
public class BindTest {

    /**
     * A Google sign-in result whose id is "g-" plus the token. The token is what the server stores
     * as the bind.
     */
    static Intent google(String token) {
        return new Intent().putExtra(GoogleSignIn.EXTRA_ID, "g-" + token).putExtra(GoogleSignIn.EXTRA_ID_TOKEN, token);
    }

    private static Host.Game guest() {
        Host.Game game = Host.init(0);
        MTNoPageInterface.getInstance().guestLogin(game.activity);
        game.await("onLogin(0");
        // Clears the login line, so later awaits see only bind callbacks.
        game.events.clear();
        return game;
    }

    private static ServerState.Account account(Host.Game game) {
        // Finds the server account through the lk of the current session.
        return game.server.accountByLk(MTCache.getInstance().mtUserInfo.getLk());
    }

    @Test
    public void guestBindsEachProvider() {
        Host.Game game = guest();
        // The guest id is stored under "guid_" plus the channel.
        String guidKey = "guid_" + MtConfig.mtAppChannel;
        assertFalse(Utils.getValue(game.activity, guidKey).isEmpty());

        MTNoPageInterface.getInstance().bind(game.activity, 7);
        Host.signIn(game.activity, Activity.RESULT_OK, google("gtok"));
        assertEquals("onBind(0, null)", game.await("onBind"));
        assertEquals("gtok", account(game).binds.get("google"));
        // the guest is now a Google account: its guest id is dropped
        assertEquals("", Utils.getValue(game.activity, guidKey));

        game.events.clear();
        NativeNoPageCall.getInstance().bind(game.activity, 8);
        // For Facebook and Twitter, the test waits until the sign-in activity has started before
        // answering it. Google and Line are answered at once.
        Host.await(() -> shadowOf(game.activity).peekNextStartedActivity() != null);
        Host.signIn(game.activity, Activity.RESULT_OK, new Intent().putExtra(LoginManager.EXTRA_USER_ID, "f1")
                .putExtra(LoginManager.EXTRA_ACCESS_TOKEN, "ftok").putExtra(LoginManager.EXTRA_PICTURE_URL, "https://f.example/p"));
        assertEquals("onBind(0, null)", game.await("onBind"));

        game.events.clear();
        MTNoPageCall.getInstance().bind(game.activity, 9);
        Host.await(() -> shadowOf(game.activity).peekNextStartedActivity() != null);
        Host.signIn(game.activity, Activity.RESULT_OK, new Intent().putExtra(TwitterLoginButton.EXTRA_TOKEN, "ttok")
                .putExtra(TwitterLoginButton.EXTRA_SECRET, "tsec").putExtra(TwitterLoginButton.EXTRA_USER_ID, 5L));
        assertEquals("onBind(0, null)", game.await("onBind"));
        // The Twitter bind sends the secret to the server as access_token_secret.
        assertEquals("tsec", game.server.last("mobile/BindTwitter").param("access_token_secret"));

        game.events.clear();
        MTNoPageInterface.getInstance().bind(game.activity, 11);
        Host.signIn(game.activity, Activity.RESULT_OK, new Intent().putExtra(LineLoginApi.EXTRA_USER_ID, "l1")
                .putExtra(LineLoginApi.EXTRA_ACCESS_TOKEN, "l/tok+1"));
        assertEquals("onBind(0, null)", game.await("onBind"));

        // The map lists the providers in the order they were bound.
        assertEquals("{google=gtok, facebook=ftok, twitter=ttok, line=l/tok+1}", account(game).binds.toString());
        UserInfo info = MTCommonInterface.getInstance().getUserInfo();
        // Each bind flag is 1, so the four concatenated give "1111".
        assertEquals("1111", "" + info.getBindGoogle() + info.getBindFacebook() + info.getBindTwitter() + info.getBindLine());
    }

    @Test
    public void unbindAndRefusals() {
        Host.Game game = guest();
        MTNoPageInterface.getInstance().bind(game.activity, 7);
        Host.signIn(game.activity, Activity.RESULT_OK, google("gtok"));
        game.await("onBind(0");

        // a second Google account for the same player: the server refuses
        game.events.clear();
        MTNoPageInterface.getInstance().bind(game.activity, 7);
        Host.signIn(game.activity, Activity.RESULT_OK, google("other"));
        // The server's refusal code and message reach the game unchanged.
        assertEquals("onBind(1202, Another google account is already bound)", game.await("onBind"));

        // the player leaves the provider's screen
        game.events.clear();
        MTNoPageInterface.getInstance().bind(game.activity, 7);
        Host.signIn(game.activity, Activity.RESULT_CANCELED, null);
        // Cancelling sign-in reports -1046 and keeps the existing Google bind.
        assertTrue(game.await("onBind").startsWith("onBind(-1046, "));
        assertEquals(1, MTCommonInterface.getInstance().getUserInfo().getBindGoogle());

        game.events.clear();
        NativeNoPageCall.getInstance().unBind(game.activity, 7);
        assertEquals("onUnBind(0, null)", game.await("onUnBind"));
        // Unbinding clears the bind on the server and sets the user's Google flag to 0.
        assertTrue(account(game).binds.isEmpty());
        assertEquals(0, MTCommonInterface.getInstance().getUserInfo().getBindGoogle());

        game.events.clear();
        MTNoPageCall.getInstance().unBind(game.activity, 7);
        // A second unbind finds nothing bound and passes on the server's 1203.
        assertEquals("onUnBind(1203, No google account is bound)", game.await("onUnBind"));
    }

    @Test
    public void refusedBeforeInitAndLogin() {
        Host.Game game = new Host.Game();
        // "bind-later" is not registered yet, so this init fails.
        MTCommonInterface.getInstance().init(game.activity, Host.setting("bind-later"), game, 0);
        game.await("onInit(");
        MTNoPageInterface.getInstance().bind(game.activity, 7);
        assertTrue(game.await("onBind").startsWith("onBind(-1040, "));
        // This unBind overload takes only the provider code, with no activity.
        MTNoPageInterface.getInstance().unBind(7);
        assertEquals("onUnBind(-1040, unBind error for not init)", game.await("onUnBind"));

        // Registering the app lets the second init succeed, which leaves only the missing login as
        // the cause of refusal.
        game.server.addApp("bind-later");
        MTCommonInterface.getInstance().init(game.activity, Host.setting("bind-later"), game, 0);
        game.await("onInit(0");
        game.events.clear();
        MTNoPageInterface.getInstance().bind(game.activity, 7);
        assertTrue(game.await("onBind").startsWith("onBind(-1041, "));
        MTNoPageInterface.getInstance().unBind(7);
        assertEquals("onUnBind(-1041, unBind error for not login)", game.await("onUnBind"));
        // None of the refused calls opened a sign-in screen.
        assertNull(shadowOf(game.activity).peekNextStartedActivity());
    }
}
