/*
 * Opens the user centre right after a guest login, then drives its email page. A malformed address
 * and an empty code are rejected on the page with no request to BindMesEmailSms. A wrong code is
 * refused, and the real one binds the address on the stub server. Reopening the page then shows
 * unbind mode, where an unbound address is refused and a fresh code unbinds the email.
 */
package mtp.peltevan.com.overseas_page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.peltevan.server.ServerState;
import com.peltevan.storage.MTCache;
import com.valvinor.mtjp.Host;
import com.valvinor.mtjp.R;
import com.valvinor.mtjp.SdkTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.time.Duration;

import mtp.peltevan.com.overseas_page.view.activity.MTPUsercenterRootActivity;

/** Binding an email from the user centre (page mode), on the email page. */
@RunWith(SdkTestRunner.class)
public class UserCentreBindTest {

    private Host.Game game;
    private MTPUsercenterRootActivity centre;

    private void openCentre() {
        game = Host.init(1);
        // The centre is built with no start intent, only after the guest login callback has
        // arrived.
        NGLPSDK.getInstance().guestLogin(game.activity);
        game.await("onLogin(0");
        centre = Robolectric.buildActivity(MTPUsercenterRootActivity.class).setup().get();
    }

    private ServerState.Account account() {
        // The stub account for the lk the SDK has cached for the logged-in user.
        return game.server.accountByLk(MTCache.getInstance().mtUserInfo.getLk());
    }

    private String text(int id) {
        return ((TextView) centre.findViewById(id)).getText().toString();
    }

    /** Types into the email page and presses a button; the get-code button waits out its countdown. */
    private void press(int button, String email, String code) {
        // Runs the main looper 61 seconds ahead first, which also completes any work left from the
        // previous press.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        ((EditText) centre.findViewById(R.id.input_email)).setText(email);
        ((EditText) centre.findViewById(R.id.input_email_code)).setText(code);
        centre.findViewById(button).performClick();
    }

    @Test
    public void emailBindAndUnbind() {
        openCentre();
        centre.setFragmentStatus(6);
        // The uid keeps the address distinct for each account.
        String address = "player" + account().uid + "@game.example";
        // Code requests sent so far; the count must stay the same after the two rejected presses.
        int codeRequests = game.server.received("mobile/BindMesEmailSms").size();

        // the page's own checks stop a bad address and an empty code
        press(R.id.btn_get_code, "player.game.example", "");
        assertEquals(centre.getString(R.string.email_error), text(R.id.email_error));
        press(R.id.submit, address, "");
        assertEquals(centre.getString(R.string.code_empty), text(R.id.code_error));
        assertEquals(codeRequests, game.server.received("mobile/BindMesEmailSms").size());

        press(R.id.btn_get_code, address, "");
        assertTrue(Host.await(() -> game.server.lastEmailCode(address) != null));
        String code = game.server.lastEmailCode(address);
        // A six-digit code sure to differ from the real one: 654321 if the real code is 123456,
        // else 123456.
        press(R.id.submit, address, code.equals("123456") ? "654321" : "123456");
        assertTrue(Host.await(() -> text(R.id.code_error).equals("Wrong verification code")));
        press(R.id.submit, address, code);
        // The email flag in the cached user info turns to 1 once the bind succeeds.
        assertTrue(Host.await(() -> MTCache.getInstance().mtUserInfo.getEmail() == 1));
        assertEquals(address, account().email);
        assertEquals("[1]", centre.ids.toString());

        // unbinding: the page opens in unbind mode
        centre.setFragmentStatus(6);
        // Idling lets the page render in unbind mode before its title is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(centre.getString(R.string.unbind_email), text(R.id.tv_title));
        press(R.id.btn_get_code, "other@game.example", "");
        assertTrue(Host.await(() -> text(R.id.email_error).equals("This email address is not bound")));
        press(R.id.btn_get_code, address, "");
        // Waits for a new code that differs from the one used to bind.
        assertTrue(Host.await(() -> !code.equals(game.server.lastEmailCode(address))));
        String unbindCode = game.server.lastEmailCode(address);
        press(R.id.submit, address, unbindCode.equals("123456") ? "654321" : "123456");
        assertTrue(Host.await(() -> text(R.id.code_error).equals("Wrong verification code")));
        press(R.id.submit, address, unbindCode);
        assertTrue(Host.await(() -> MTCache.getInstance().mtUserInfo.getEmail() == 0));
        assertEquals("", account().email);
    }
}
