/*
 * Drives four social sign-ins end to end under Robolectric. The game's call starts the passport
 * activity, and the passport starts the provider's screen for result. The test hands that screen a
 * made-up account or a cancel, and the SDK reports an onLogin line to the game. Provider bundles
 * the call, the server grant path it must reach, a getter for the matching bind flag and the
 * extras that fake the account. signIn is the path every test here follows; the tests then check
 * the fake server's grant requests, the uid the SDK keeps and the cached user info.
 */
package com.peltevan.mtsdk;

import static com.peltevan.mtsdk.AccountTest.call;
import static com.peltevan.mtsdk.AccountTest.lk;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.peltevan.presenter.model.user.UserInfo;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;
import com.valvinor.mtjp.Host;
import com.valvinor.mtjp.SdkTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.function.Consumer;
import java.util.function.ToIntFunction;

import mtp.peltevan.com.overseas.view.NoInterfacePassportActivity;

/** Google, Facebook, Twitter and LINE logins through the passport activity and the sign-in screens. */
@RunWith(SdkTestRunner.class)
public class ProviderLoginTest {

    /** One provider: the game's call, the grant it ends in, the account its screen hands back. */
    static final class Provider {
        /**
         * The game-side entry point, given the activity to start from; the tests pass
         * MTNoPageInterface methods or a lambda.
         */
        final Consumer<Activity> login;
        /**
         * Path of the fake server request a successful sign-in must send; account also uses it to
         * spot the Twitter provider.
         */
        final String grant;
        /**
         * Reads this provider's bind flag from the user info; it must be 1 after a successful
         * sign-in.
         */
        final ToIntFunction<UserInfo> bound;
        /**
         * Alternating key and value pairs, so the length must be even or account reads past the
         * end; values may hold the placeholder USER.
         */
        final String[] extras;

        Provider(Consumer<Activity> login, String grant, ToIntFunction<UserInfo> bound, String... extras) {
            this.login = login;
            this.grant = grant;
            this.bound = bound;
            this.extras = extras;
        }

        /**
         * Puts each pair with USER replaced by the given name, e.g. Google with "amy" gets id
         * "g-amy" and token "gtoken-amy". A Twitter result also gets a fixed user id 42 put as a
         * long, which the string pairs cannot carry.
         */
        Intent account(String user) {
            Intent data = new Intent();
            for (int i = 0; i < extras.length; i += 2) {
                data.putExtra(extras[i], extras[i + 1].replace("USER", user));
            }
            return grant.contains("twitter") ? data.putExtra(TwitterLoginButton.EXTRA_USER_ID, 42L) : data;
        }
    }

    /**
     * Builds new Provider objects on each call, in the order Google, Facebook, Twitter, LINE; the
     * cancel test indexes its codes by this order and other tests take index 1 as Facebook. The
     * LINE token holds '/', '+', '=' and '&', characters reserved in URL query strings, so the
     * access_token check in the first test also covers how it is sent.
     */
    static Provider[] providers() {
        MTNoPageInterface p = MTNoPageInterface.getInstance();
        return new Provider[]{
                new Provider(p::googleLogin, "mobile/googleGrant", UserInfo::getBindGoogle,
                        GoogleSignIn.EXTRA_ID, "g-USER", GoogleSignIn.EXTRA_ID_TOKEN, "gtoken-USER",
                        GoogleSignIn.EXTRA_DISPLAY_NAME, "USER"),
                new Provider(p::facebookLogin, "mobile/facebookGrant", UserInfo::getBindFacebook,
                        LoginManager.EXTRA_USER_ID, "f-USER", LoginManager.EXTRA_ACCESS_TOKEN, "ftoken-USER",
                        LoginManager.EXTRA_NAME, "USER", LoginManager.EXTRA_PICTURE_URL, "https://pictures.example/USER"),
                new Provider(p::twitterLogin, "mobile/twitterGrant", UserInfo::getBindTwitter,
                        TwitterLoginButton.EXTRA_TOKEN, "ttoken-USER", TwitterLoginButton.EXTRA_SECRET, "tsecret-USER",
                        TwitterLoginButton.EXTRA_USER_NAME, "USER"),
                new Provider(p::lineLogin, "mobile/LineGrant", UserInfo::getBindLine,
                        LineLoginApi.EXTRA_USER_ID, "l-USER", LineLoginApi.EXTRA_ACCESS_TOKEN, "ltoken/USER+=&",
                        LineLoginApi.EXTRA_DISPLAY_NAME, "USER"),
        };
    }

    /**
     * The game's call opens the passport activity; it opens the provider's screen, whose result
     * (the account, or a cancel) is handed back. Returns the game's onLogin line.
     */
    static String signIn(Host.Game game, Consumer<Activity> gameCall, int resultCode, Intent result) {
        // Starting from an empty event list leaves only this sign-in's lines in it.
        game.events.clear();
        gameCall.accept(game.activity);
        // The game's call must start the passport activity, and the passport is then built from
        // that same intent, so it sees the action and extras the game sent.
        Intent started = shadowOf(game.activity).getNextStartedActivity();
        assertEquals(NoInterfacePassportActivity.class.getName(), started.getComponent().getClassName());
        // setup runs the passport through create, start and resume, and the provider's screen must
        // be started by then.
        Activity passport = Robolectric.buildActivity(NoInterfacePassportActivity.class, started).setup().get();
        ShadowActivity.IntentForResult screen = shadowOf(passport).getNextStartedActivityForResult();
        // Only Facebook's screen is checked for permissions, which must be public_profile then
        // user_friends, in that order.
        if (screen.intent.getAction().equals(LoginManager.ACTION_LOGIN)) {
            assertEquals(Arrays.asList("public_profile", "user_friends"),
                    screen.intent.getStringArrayListExtra(LoginManager.EXTRA_PERMISSIONS));
        }
        // Delivers the made-up result as if the provider's screen had returned; RESULT_CANCELED
        // with a null intent stands for the user backing out.
        shadowOf(passport).receiveResult(screen.intent, resultCode, result);
        String line = game.await("onLogin");
        // The passport must close itself after a success and after a cancel alike.
        assertTrue(passport.isFinishing());
        return line;
    }

    /**
     * Each provider gets three sign-ins in one game: amy, amy again, then bob, with a logout after
     * each so the next round starts logged out. The uid comes from the server account found by the
     * line's lk and must match the SDK's uid. The same account must map back to that uid, and a
     * different one must not.
     */
    @Test
    public void eachProviderLoginEndsInItsGrantAndTheSameAccountGetsTheSameUid() {
        Host.Game game = Host.init(0);
        for (Provider p : providers()) {
            String login = signIn(game, p.login, Activity.RESULT_OK, p.account("amy"));
            assertTrue(p.grant + " " + login, login.startsWith("onLogin(0, "));
            assertTrue(game.server.last(p.grant).param("access_token").contains("amy"));
            String uid = game.server.accountByLk(lk(login)).uid;
            assertEquals(uid, MTCommonInterface.getInstance().getUid());
            assertEquals(p.grant, 1, p.bound.applyAsInt(MTCommonInterface.getInstance().getUserInfo()));

            call(game, "onLogout", MTCommonInterface.getInstance()::logout);
            login = signIn(game, p.login, Activity.RESULT_OK, p.account("amy"));
            assertEquals(p.grant, uid, MTCommonInterface.getInstance().getUid());
            call(game, "onLogout", MTCommonInterface.getInstance()::logout);
            signIn(game, p.login, Activity.RESULT_OK, p.account("bob"));
            assertNotEquals(p.grant, uid, MTCommonInterface.getInstance().getUid());
            call(game, "onLogout", MTCommonInterface.getInstance()::logout);
        }
    }

    /**
     * Expected codes follow providers() order, so Google and Twitter expect -1046 and Facebook and
     * LINE -1045; e.g. i = 1 needs a line starting "onLogin(-1045, null, ". The grant count is
     * taken before and compared after, so a cancel must send no grant request.
     */
    @Test
    public void aCancelledSignInGivesTheProvidersCode() {
        Host.Game game = Host.init(0);
        int[] codes = {-1046, -1045, -1046, -1045};
        Provider[] providers = providers();
        for (int i = 0; i < providers.length; i++) {
            int grants = game.server.received(providers[i].grant).size();
            String login = signIn(game, providers[i].login, Activity.RESULT_CANCELED, null);
            assertTrue(providers[i].grant + " " + login, login.startsWith("onLogin(" + codes[i] + ", null, "));
            assertEquals(grants, game.server.received(providers[i].grant).size());
        }
    }

    /**
     * A guest logs in first, then changeAccount with 8 opens the passport and a Facebook account
     * signs in. The new uid must differ from the guest's, the lk must belong to a server account,
     * and the 8 must end up as the cached lt.
     */
    @Test
    public void changeAccountLogsIntoTheProviderWhileLoggedIn() {
        Host.Game game = Host.init(0);
        call(game, "onLogin", MTNoPageInterface.getInstance()::guestLogin);
        String guest = MTCommonInterface.getInstance().getUid();

        Intent noPicture = providers()[1].account("cat");
        // Dropping the picture extra checks that the sign-in succeeds without it.
        noPicture.removeExtra(LoginManager.EXTRA_PICTURE_URL);
        String login = signIn(game, a -> MTCommonInterface.getInstance().changeAccount(a, 8), Activity.RESULT_OK, noPicture);
        assertTrue(login, login.startsWith("onLogin(0, "));
        assertEquals(lk(login), game.server.accountByLk(lk(login)).lk);
        assertNotEquals(guest, MTCommonInterface.getInstance().getUid());
        assertEquals("8", com.peltevan.storage.MTCache.getInstance().mtUserInfo.getLt());
    }

    /**
     * A second intent with the Facebook action, sent to a passport that already opened Google's
     * screen, must start Facebook's screen and end in a Facebook grant for dan.
     */
    @Test
    public void aNewIntentToTheOpenPassportScreenRunsItsOwnAction() {
        Host.Game game = Host.init(0);
        MTNoPageInterface.getInstance().googleLogin(game.activity);
        Intent started = shadowOf(game.activity).getNextStartedActivity();
        ActivityController<NoInterfacePassportActivity> passport =
                Robolectric.buildActivity(NoInterfacePassportActivity.class, started).setup();
        // Reading the next started screen also takes Google's off the queue, so the one read after
        // the new intent can only be Facebook's.
        assertEquals(GoogleSignIn.ACTION_SIGN_IN, shadowOf(passport.get()).getNextStartedActivityForResult().intent.getAction());

        passport.newIntent(new Intent(started).setAction("INTENT_ACTION_FACEBOOK_LOGIN"));
        // Polls until a screen has been started, so the read below does not run before the
        // passport has acted on the new intent.
        Host.await(() -> shadowOf(passport.get()).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult screen = shadowOf(passport.get()).getNextStartedActivityForResult();
        assertEquals(LoginManager.ACTION_LOGIN, screen.intent.getAction());
        shadowOf(passport.get()).receiveResult(screen.intent, Activity.RESULT_OK, providers()[1].account("dan"));
        assertTrue(game.await("onLogin").startsWith("onLogin(0, "));
        assertTrue(game.server.last("mobile/facebookGrant").param("access_token").contains("dan"));
    }
}
