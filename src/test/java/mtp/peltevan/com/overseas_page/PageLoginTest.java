/*
 * Checks page-mode login through LoginActivity: a guest login, then Google, Facebook, Twitter and
 * LINE logins, each fed a canned sign-in result and checked as bound on the stub server. After a
 * reset and a rerun of Application.onCreate, a login call must log the last (LINE) account back in
 * without starting any screen. A second test reads a guest's inherit code, logs out and enters the
 * code on the login screen. It expects errors for an empty code and a shortened code, and the same
 * uid for the full code with spaces around it.
 */
package mtp.peltevan.com.overseas_page;

import static mtp.peltevan.com.overseas_page.Screens.click;
import static mtp.peltevan.com.overseas_page.Screens.lk;
import static mtp.peltevan.com.overseas_page.Screens.open;
import static mtp.peltevan.com.overseas_page.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.peltevan.mtsdk.MTNoPageInterface;
import com.peltevan.nativesdk.NativePageCall;
import com.peltevan.unitylib.MTPageCall;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;
import com.valvinor.mtjp.Host;
import com.valvinor.mtjp.R;
import com.valvinor.mtjp.SdkTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import mtp.peltevan.com.overseas_page.view.activity.LoginActivity;

/** Page mode's login screen (MTPageInterface.login) and its inherit-code screen. */
@RunWith(SdkTestRunner.class)
public class PageLoginTest {

    @Test
    public void loginScreenButtonsLogInAndAStoredLoginComesBackSilently() {
        Host.Game game = Host.init(1);
        MTPageCall.getInstance().login(game.activity);
        LoginActivity login = open(game.activity, LoginActivity.class);
        click(login, R.id.guest_login);
        String guestLk = lk(game.await("onLogin(0"));
        assertTrue(login.isFinishing());
        assertEquals("Guest joined the game", text(Screens.window(R.id.toast_text), R.id.toast_text));

        // Each row holds the button to click, the provider name the stub account reports in
        // isBound, and the result Intent that Host.signIn hands back to the login screen.
        Object[][] providers = {
                {R.id.google_login, "google", new Intent().putExtra(GoogleSignIn.EXTRA_ID, "page-g1")
                        .putExtra(GoogleSignIn.EXTRA_ID_TOKEN, "page-g-token")},
                {R.id.facebook_login, "facebook", new Intent().putExtra(LoginManager.EXTRA_USER_ID, "page-f1")
                        .putExtra(LoginManager.EXTRA_ACCESS_TOKEN, "page-f-token").putExtra(LoginManager.EXTRA_NAME, "Fay")},
                {R.id.twitter_login, "twitter", new Intent().putExtra(TwitterLoginButton.EXTRA_USER_ID, 5L)
                        .putExtra(TwitterLoginButton.EXTRA_TOKEN, "page-t-token").putExtra(TwitterLoginButton.EXTRA_SECRET, "s")},
                {R.id.line_login, "line", new Intent().putExtra(LineLoginApi.EXTRA_USER_ID, "page-l1")
                        .putExtra(LineLoginApi.EXTRA_ACCESS_TOKEN, "page-l-token")}};
        // Declared outside the loop so that, once the loop ends, it holds the lk of the last row:
        // the LINE login checked after the restart.
        String lk = null;
        for (Object[] provider : providers) {
            // Each provider starts logged out, so that login opens the login screen again.
            Screens.logout(game);
            MTPageInterface.getInstance().login(game.activity);
            login = open(game.activity, LoginActivity.class);
            click(login, (int) provider[0]);
            Host.signIn(login, Activity.RESULT_OK, (Intent) provider[2]);
            lk = lk(game.await("onLogin(0"));
            assertTrue(provider[1] + " " + game.server.accountByLk(lk), game.server.accountByLk(lk).isBound((String) provider[1]));
            assertTrue(login.isFinishing());
        }

        // The next start of the game logs the stored (LINE) login in again, with no screen.
        Host.reset();
        // Rerunning Application.onCreate after Host.reset makes the SDK start again from what it
        // stored.
        RuntimeEnvironment.getApplication().onCreate();
        game = Host.init(1);
        // Discards earlier starts, so the null check at the end shows that this login opened no
        // screen.
        shadowOf(game.activity).clearNextStartedActivities();
        NativePageCall.getInstance().login(game.activity);
        assertEquals(game.server.accountByLk(lk).uid, game.server.accountByLk(lk(game.await("onLogin(0"))).uid);
        assertNull(shadowOf(game.activity).getNextStartedActivity());
    }

    @Test
    public void inheritScreenChecksTheCodeThenLogsInWithIt() {
        Host.Game game = Host.init(1);
        String uid = game.server.accountByLk(Screens.guestLogin(game)).uid;
        MTNoPageInterface.getInstance().getInheritCode(game.activity);
        String code = lk(game.await("onInheritCode(0"));
        Screens.logout(game);

        MTPageInterface.getInstance().login(game.activity);
        LoginActivity login = open(game.activity, LoginActivity.class);
        click(login, R.id.inherit_login);
        EditText input = login.findViewById(R.id.input_inherit);
        click(login, R.id.login_submit);
        assertEquals("Please enter a transfer code.", text(login, R.id.inherit_error));
        // substring(2) drops the code's first two characters, giving a code the server rejects.
        input.setText(code.substring(2));
        click(login, R.id.login_submit);
        assertEquals("Invalid transfer code.", text(login, R.id.inherit_error));
        // Spaces around the correct code do not stop the login.
        input.setText(" " + code + " ");
        click(login, R.id.login_submit);
        assertEquals(uid, game.server.accountByLk(lk(game.await("onLogin(0"))).uid);
        assertTrue(login.isFinishing());
    }
}
