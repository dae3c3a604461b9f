/*
 * Checks the SDK's floating button in page mode. With showFloat set on the stub server's app, a
 * guest login makes the button's window appear, and its visibility then follows the game
 * activity's pause and resume. A tap on the button opens its box of sub-buttons. For a guest, the
 * user sub-button shows an upgrade dialog, while after a Google login it starts the user centre.
 * Screens supplies the login, the window lookup and the user-button search that the test relies
 * on.
 */
package mtp.peltevan.com.overseas_page;

import static mtp.peltevan.com.overseas_page.Screens.click;
import static mtp.peltevan.com.overseas_page.Screens.open;
import static mtp.peltevan.com.overseas_page.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.peltevan.server.GameServer;
import com.peltevan.view.util.MTPDialog;
import com.valvinor.mtjp.Host;
import com.valvinor.mtjp.R;
import com.valvinor.mtjp.SdkTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import mtp.peltevan.com.overseas_page.view.activity.LoginActivity;
import mtp.peltevan.com.overseas_page.view.activity.MTPUsercenterRootActivity;

/** Page mode's floating button on the game's activity. */
@RunWith(SdkTestRunner.class)
public class FloatingButtonTest {

    @Test
    public void floatingButtonFollowsTheGameOpensItsBoxAndTheUserCentre() {
        // Turns the floating button on for this app; the finally block sets the flag back to 0
        // even when an assertion fails.
        GameServer.start().addApp(Host.APP_ID).showFloat = 1;
        try {
            Host.Game game = Host.init(1);
            Screens.guestLogin(game);
            // Screens.window returns the root of the window whose tree holds iv_float, so floating
            // is that window's root and the lookups below search inside it.
            View floating = Screens.window(R.id.iv_float);
            assertEquals(View.VISIBLE, floating.getVisibility());
            game.controller.pause();
            assertEquals(View.GONE, floating.getVisibility());
            game.controller.resume();
            assertEquals(View.VISIBLE, floating.getVisibility());

            View box = floating.findViewById(R.id.rel_button_box);
            assertEquals(View.GONE, box.getVisibility());
            long t = SystemClock.uptimeMillis();
            View drop = floating.findViewById(R.id.iv_float);
            // A down and an up at the same point, 5,5, and 50 ms apart make a tap with no drag;
            // idling the main looper then lets the posted handling run before the box is checked.
            drop.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
            drop.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
            Screens.idle();
            assertEquals(View.VISIBLE, box.getVisibility());

            // A guest is asked to upgrade the account instead.
            Screens.userButton(floating).performClick();
            Dialog upgrade = ShadowDialog.getLatestDialog();
            assertTrue(upgrade instanceof MTPDialog && upgrade.isShowing());
            assertEquals("Upgrade your account", text(upgrade.getWindow().getDecorView(), R.id.mtp_dialog_title));
            upgrade.findViewById(R.id.mtp_dialog_confirm).performClick();
            assertFalse(upgrade.isShowing());

            Screens.logout(game);
            MTPageInterface.getInstance().login(game.activity);
            LoginActivity login = open(game.activity, LoginActivity.class);
            click(login, R.id.google_login);
            Host.signIn(login, Activity.RESULT_OK, new Intent().putExtra(GoogleSignIn.EXTRA_ID, "page-g1").putExtra(GoogleSignIn.EXTRA_ID_TOKEN, "page-g-token"));
            game.await("onLogin(0");
            // Drops activities queued before the click, so open below checks the one the user
            // sub-button starts.
            shadowOf(game.activity).clearNextStartedActivities();
            Screens.userButton(floating).performClick();
            open(game.activity, MTPUsercenterRootActivity.class);
        } finally {
            GameServer.start().addApp(Host.APP_ID).showFloat = 0;
        }
    }
}
