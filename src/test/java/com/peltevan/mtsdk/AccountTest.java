/*
 * Drives the account flows of the no-page interface against GameServer. Each check reads both the
 * callback lines the game receives and the server's record of requests and accounts. call() clears
 * the recorded events, runs one SDK call and waits for the named callback line. lk() cuts the
 * login key out of a successful onLogin line. restart() drops the singletons and reruns the
 * application's onCreate while keeping storage, so auto login and the guest id are tested the way
 * they would work in a new process.
 */
package com.peltevan.mtsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;

import com.peltevan.domian.repository.callback.CallBack;
import com.peltevan.domian.repository.net.ConnectCallBack;
import com.peltevan.domian.repository.passport.impl.LoginRepositoryImpl;
import com.peltevan.mtsdk.model.StatisticsInfo;
import com.peltevan.nativesdk.NativeNoPageCall;
import com.peltevan.mtsdk.model.MtPayInfo;
import com.peltevan.server.GameServer;
import com.peltevan.storage.MTCache;
import com.peltevan.storage.passport.LoginRequestImpl;
import com.peltevan.storage.util.SPUtil;
import com.peltevan.utils.Utils;
import com.valvinor.mtjp.Host;
import com.valvinor.mtjp.SdkTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import mtp.peltevan.com.overseas.presenter.util.GooglePayUtil;

/** Accounts in the no-page mode: guest, auto and inherit logins, the checks, reset, logout. */
@RunWith(SdkTestRunner.class)
public class AccountTest {

    /** Clears the game's record, makes the call, and returns the next callback line of that name. */
    static String call(Host.Game game, String callback, Consumer<Activity> gameCall) {
        // Clearing first ensures that await cannot match a line left over from an earlier call.
        game.events.clear();
        gameCall.accept(game.activity);
        return game.await(callback);
    }

    static String lk(String onLogin) {
        // Strips the fixed prefix "onLogin(0, " and the suffix ", null)". For example, "onLogin(0,
        // abc, null)" gives "abc". Use it only on success lines.
        return onLogin.substring("onLogin(0, ".length(), onLogin.length() - ", null)".length());
    }

    /** A new process of the game on the same device: storage kept, every singleton dropped. */
    static Host.Game restart() {
        Host.reset();
        // Reruns the application setup, so the SDK starts again as it would at process launch.
        RuntimeEnvironment.getApplication().onCreate();
        return Host.init(0);
    }

    @Test
    public void guestLoginKeepsTheChannelsGuestIdUploadsThePushTokenAndLooksForUnreportedPurchases() throws Exception {
        Host.Game game = Host.init(0);
        // A purchase started before and never reported: the lookup after login checks it once.
        GooglePayUtil.getInstance().savePayInfo(MtPayInfo.Builder().setProductId("gem_100").setTradeNo("T-1"));
        // Counts the push uploads already recorded, so the await below waits only for a new one.
        int pushes = game.server.received("mobile/UploadPushToken").size();

        String login = call(game, "onLogin", MTNoPageInterface.getInstance()::guestLogin);
        assertTrue(login, login.startsWith("onLogin(0, "));
        GameServer.Received loginx = game.server.last("mobile/loginx");
        // Guest login is sent with lt "5", and acc carries the guest id.
        assertEquals("5", loginx.param("lt"));
        String guid = loginx.param("acc");
        // The guest id is kept per channel: it is stored under "google", and the "other" channel
        // gets a different one.
        assertEquals(guid, Utils.getGuid(game.activity, "google"));
        assertNotEquals(guid, Utils.getGuid(game.activity, "other"));
        String uid = game.server.accountByLk(lk(login)).uid;
        assertEquals(uid, MTCommonInterface.getInstance().getUid());

        // Waits up to 10000 ms for an upload beyond the ones counted before, and checks that it
        // carries the new login key.
        GameServer.Received push = game.server.await("mobile/UploadPushToken", pushes, 10000);
        assertEquals(lk(login), push.param("lk"));
        // The saved "product" entry being emptied shows that the unreported purchase was looked up
        // and cleared.
        assertTrue(Host.await(() -> SPUtil.getInstance().getString("product", "").isEmpty()));

        assertEquals("onLogout()", call(game, "onLogout", MTCommonInterface.getInstance()::logout));
        assertNull(MTCommonInterface.getInstance().getUserInfo());
        // A guest login after logout reuses the same guest id, so it returns to the same account
        // and uid.
        login = call(game, "onLogin", MTNoPageInterface.getInstance()::guestLogin);
        assertEquals(guid, game.server.last("mobile/loginx").param("acc"));
        assertEquals(uid, MTCommonInterface.getInstance().getUid());
    }

    @Test
    public void autoLoginUsesTheStoredLkAndAnUnknownLkFails() {
        Host.Game game = Host.init(0);
        String lk = lk(call(game, "onLogin", MTNoPageInterface.getInstance()::guestLogin));
        String uid = MTCommonInterface.getInstance().getUid();

        // Storage survives the restart, so autoLogin finds the lk saved by the guest login.
        game = restart();
        String login = call(game, "onLogin", MTNoPageInterface.getInstance()::autoLogin);
        assertTrue(login, login.startsWith("onLogin(0, "));
        // Auto login sends the stored lk to ChangelkNew.
        assertEquals(lk, game.server.last("mobile/ChangelkNew").param("lk"));
        assertEquals(uid, MTCommonInterface.getInstance().getUid());

        // Replaces the stored lk with one the server does not know, before the next restart.
        Utils.saveValue(game.activity, "lk", "no-such-lk");
        game = restart();
        login = call(game, "onLogin", MTNoPageInterface.getInstance()::autoLogin);
        // Matches a failure line: a nonzero code, a null value and a non-empty message.
        assertTrue(login, login.matches("onLogin\\(-?[1-9]\\d*, null, .+\\)"));
        // A failed auto login clears the cached login key.
        assertEquals("", MTCache.getInstance().mtUserInfo.getLk());
    }

    @Test
    public void inheritCodeLogsIntoTheSameAccountAndAnUnknownCodeFails() {
        Host.Game game = Host.init(0);
        NativeNoPageCall bridge = NativeNoPageCall.getInstance();
        String noLogin = call(game, "onInheritCode", bridge::getInheritCode);
        // Asking for an inherit code before any login is refused with -1041.
        assertTrue(noLogin, noLogin.startsWith("onInheritCode(-1041, null, "));

        call(game, "onLogin", bridge::guestLogin);
        String uid = MTCommonInterface.getInstance().getUid();
        String got = call(game, "onInheritCode", bridge::getInheritCode);
        // The callback must return exactly the inherit code that the server holds for this uid.
        String code = game.server.accountByUid(uid).inheritCode;
        assertEquals("onInheritCode(0, " + code + ", null)", got);

        call(game, "onLogout", MTCommonInterface.getInstance()::logout);
        String login = call(game, "onLogin", a -> bridge.inheritLogin(a, code));
        assertTrue(login, login.startsWith("onLogin(0, "));
        // Inherit login is sent with lt "6" and leads back to the same uid.
        assertEquals("6", game.server.last("mobile/loginx").param("lt"));
        assertEquals(uid, MTCommonInterface.getInstance().getUid());

        call(game, "onLogout", MTCommonInterface.getInstance()::logout);
        login = call(game, "onLogin", a -> bridge.inheritLogin(a, "NOSUCHCODE"));
        assertTrue(login, login.matches("onLogin\\(-?[1-9]\\d*, null, .+\\)"));
    }

    @Test
    public void anInheritCodeReplyWithoutItsCodeIsAFailure() {
        Host.init(0);
        List<String> answers = new ArrayList<>();
        // The request answers code 0 but leaves out the inherit code itself.
        new LoginRepositoryImpl(new LoginRequestImpl() {
            @Override
            public void getInheritCode(ConnectCallBack back) {
                back.onResponse("{\"code\":0,\"msg\":\"ok\"}");
            }
        }).getInheritCode(new CallBack<String>() {
            @Override
            public void onSuccess(String code) {
                answers.add("onSuccess(" + code + ")");
            }

            @Override
            public void onFail(String message) {
                answers.add("onFail(" + message + ")");
            }

            @Override
            public void onConnectFail() {
                answers.add("onConnectFail()");
            }
        });
        // Because the code is missing, the callback fails once with the generic message and
        // onSuccess never runs.
        assertEquals("[onFail(Unknown error. Please try again later.)]", answers.toString());
    }

    @Test
    public void loginsAreRefusedBeforeInitAndWhileLoggedIn() {
        // A plain Game without Host.init, so init is made with app id "9999", which the assertion
        // shows the server refuses.
        Host.Game game = new Host.Game();
        MTCommonInterface.getInstance().init(game.activity, Host.setting("9999"), game, 0);
        assertTrue(game.await("onInit").matches("onInit\\(-?[1-9]\\d*, .+\\)"));
        // After a failed init, both login and inherit-code calls are refused with -1040.
        assertTrue(call(game, "onLogin", MTNoPageInterface.getInstance()::guestLogin).startsWith("onLogin(-1040, null, "));
        assertTrue(call(game, "onInheritCode", MTNoPageInterface.getInstance()::getInheritCode).startsWith("onInheritCode(-1040, null, "));

        game = restart();
        // Starts a guest login without waiting. A second login made while it is pending gets
        // -1043, and then the first login still succeeds.
        MTNoPageInterface.getInstance().guestLogin(game.activity);
        assertTrue(call(game, "onLogin", MTNoPageInterface.getInstance()::guestLogin).startsWith("onLogin(-1043, null, "));
        assertTrue(game.await("onLogin(0").startsWith("onLogin(0, "));
        // Once logged in, a Google login is also refused with -1043.
        assertTrue(call(game, "onLogin", MTNoPageInterface.getInstance()::googleLogin).startsWith("onLogin(-1043, null, "));
    }

    @Test
    public void resetGuestMakesANewGuestAccount() {
        Host.Game game = Host.init(0);
        call(game, "onLogin", MTNoPageInterface.getInstance()::guestLogin);
        String uid = MTCommonInterface.getInstance().getUid();
        String guid = game.server.last("mobile/loginx").param("acc");

        // resetGuest logs in again with a new guest id, giving a new account whose uid the cache
        // now holds.
        String login = call(game, "onLogin", MTCommonInterface.getInstance()::resetGuest);
        assertTrue(login, login.startsWith("onLogin(0, "));
        assertNotEquals(guid, game.server.last("mobile/loginx").param("acc"));
        assertNotEquals(uid, MTCommonInterface.getInstance().getUid());
        assertEquals(game.server.accountByLk(lk(login)).uid, MTCommonInterface.getInstance().getUid());
    }

    @Test
    public void gettersAnswerFromTheSessionAndTheDevice() {
        Host.Game game = Host.init(0);
        StatisticsInfo info = MTCommonInterface.getInstance().getStatisticsInfo(game.activity);
        // Platform, language and country come from the device configuration, not from a session.
        assertEquals("android", info.getPlatform());
        assertTrue(info.getLanguage(), info.getLanguage().matches("[a-z]+-[A-Z]+"));
        assertEquals(game.activity.getResources().getConfiguration().locale.getCountry(), info.getCountry());
        assertTrue(!info.getUniqueCode().isEmpty());
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        // Installing a package under the Facebook app's name makes isFacebook true. No messenger
        // package is installed, so isMessenger stays false.
        shadowOf(game.activity.getPackageManager()).installPackage(facebook);
        assertTrue(MTCommonInterface.getInstance().getFbInstall(game.activity).isFacebook());
        assertTrue(!MTCommonInterface.getInstance().getFbInstall(game.activity).isMessenger());
    }
}
