/*
 * Checks the page-mode user centre after a guest login. It covers the nick and account labels, and
 * creating an inherit code that matches the stub server's and is still shown after a pause and
 * resume. It also checks that customer service opens Freshchat conversations, and that logout
 * finishes the centre so it cannot be started again. A second test links and unlinks Google from
 * the bind page and expects no Bind callback to reach the game.
 */
package mtp.peltevan.com.overseas_page;

import static mtp.peltevan.com.overseas_page.Screens.click;
import static mtp.peltevan.com.overseas_page.Screens.open;
import static mtp.peltevan.com.overseas_page.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.freshchat.consumer.sdk.Freshchat;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.peltevan.unitylib.MTCommonCall;
import com.valvinor.mtjp.Host;
import com.valvinor.mtjp.R;
import com.valvinor.mtjp.SdkTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import mtp.peltevan.com.overseas_page.view.activity.MTPUsercenterRootActivity;

/** Page mode's user centre (MTPageInterface.startUserCenter) and its pages. */
@RunWith(SdkTestRunner.class)
public class UserCenterTest {

    @Test
    public void userCentreShowsTheAccountAndInheritCodeOpensServiceAndLogsOut() {
        Host.Game game = Host.init(1);
        String lk = Screens.guestLogin(game);
        MTPageInterface.getInstance().startUserCenter(game.activity);
        // Built through an ActivityController, unlike Screens.open, so the test can pause and
        // resume the centre below.
        ActivityController<MTPUsercenterRootActivity> centre = Robolectric.buildActivity(MTPUsercenterRootActivity.class,
                shadowOf(game.activity).getNextStartedActivity()).setup();
        MTPUsercenterRootActivity center = centre.get();
        assertEquals("Guest", text(center, R.id.user_nick));
        assertEquals("Link accounts", text(center, R.id.tv_account));

        assertEquals(View.VISIBLE, center.findViewById(R.id.create_inherit).getVisibility());
        click(center, R.id.create_inherit);
        // The code arrives from a request, so the test waits for the field to fill before
        // comparing it.
        assertTrue(Host.await(() -> !text(center, R.id.inherit_code).isEmpty()));
        assertEquals(game.server.accountByLk(lk).inheritCode, text(center, R.id.inherit_code));
        // the player leaves the game for a moment: back on the page, the code is shown again
        centre.pause().resume();
        assertTrue(Host.await(() -> !text(center, R.id.inherit_code).isEmpty()));
        assertEquals(game.server.accountByLk(lk).inheritCode, text(center, R.id.inherit_code));
        click(center, R.id.nav_back);

        // Freshchat.calls records calls made on Freshchat; clearing it lets the count below cover
        // only the customer service button and startTalk, with one showConversations each.
        Freshchat.calls.clear();
        click(center, R.id.customer_service);
        MTCommonCall.getInstance().startTalk(game.activity);
        Screens.idle();
        assertEquals(2, Freshchat.calls.stream().filter(c -> c.startsWith("showConversations")).count());
        // The conversations screen is started from the application, not from the game activity, so
        // it is looked for there.
        Intent talks = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Freshchat.ACTION_CONVERSATIONS, talks.getAction());

        click(center, R.id.logout_submit);
        game.await("onLogout");
        assertTrue(center.isFinishing());
        // After logout, clearing the queued starts and calling startUserCenter again shows that
        // the centre is not started with no one logged in.
        shadowOf(game.activity).clearNextStartedActivities();
        MTPageInterface.getInstance().startUserCenter(game.activity);
        assertNull(shadowOf(game.activity).getNextStartedActivity());
    }

    @Test
    public void bindPagesLinkAndUnlinkThroughTheirRows() {
        Host.Game game = Host.init(1);
        String lk = Screens.guestLogin(game);
        MTPageInterface.getInstance().startUserCenter(game.activity);
        MTPUsercenterRootActivity center = open(game.activity, MTPUsercenterRootActivity.class);
        // bind_account opens the bind page, whose Google row shows the unlinked text at first.
        click(center, R.id.bind_account);
        assertEquals("Link Google account", text(center, R.id.google_bind));

        click(center, R.id.google_bind);
        Host.signIn(center, Activity.RESULT_OK, new Intent().putExtra(GoogleSignIn.EXTRA_ID, "page-bind-g1").putExtra(GoogleSignIn.EXTRA_ID_TOKEN, "page-bind-g-token"));
        assertTrue(Host.await(() -> text(center, R.id.google_bind).equals("Linked")));
        assertTrue(game.server.accountByLk(lk).isBound("google"));

        // Pressing a linked row opens a dialog whose btn_unbind removes the link; the label then
        // returns to the unlinked text.
        click(center, R.id.google_bind);
        Dialog unbind = ShadowDialog.getLatestDialog();
        unbind.findViewById(R.id.btn_unbind).performClick();
        assertTrue(Host.await(() -> text(center, R.id.google_bind).equals("Link Google account")));
        assertFalse(unbind.isShowing());
        assertFalse(game.server.accountByLk(lk).isBound("google"));

        // in page mode the screens take the results, not the game
        assertFalse(game.events.toString(), game.events.toString().contains("Bind("));
    }
}
