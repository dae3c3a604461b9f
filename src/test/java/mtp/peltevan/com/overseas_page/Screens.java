package mtp.peltevan.com.overseas_page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltevan.mtsdk.MTCommonInterface;
import com.valvinor.mtjp.Host;
import com.valvinor.mtjp.R;

import org.robolectric.Robolectric;

import mtp.peltevan.com.overseas_page.view.activity.LoginActivity;

/** Test helper: drives the SDK's screens as a player would. */
final class Screens {

    private Screens() {
    }

    /** The screen the activity started last, built and shown. */
    static <T extends Activity> T open(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from, intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the login screen from the game and logs in as a guest; returns the lk. */
    static String guestLogin(Host.Game game) {
        MTPageInterface.getInstance().login(game.activity);
        click(open(game.activity, LoginActivity.class), R.id.guest_login);
        return lk(game.await("onLogin(0"));
    }

    static void logout(Host.Game game) {
        game.events.clear();
        MTCommonInterface.getInstance().logout(game.activity);
        game.await("onLogout");
    }

    /** The second value of a callback line, e.g. the lk of "onLogin(0, lk, null)". */
    static String lk(String line) {
        return line.split(", ")[1];
    }

    /** The root of the window the SDK added whose tree holds the id, or null. */
    static View window(int id) {
        WindowManagerGlobal wm = WindowManagerGlobal.getInstance();
        for (String name : wm.getViewRootNames()) {
            View root = wm.getRootView(name);
            if (root.findViewById(id) != null) {
                return root;
            }
        }
        return null;
    }

    /** The resource name of the floating button's user-centre icon, e.g. "icon_user_en". */
    static String userIcon() {
        ImageView button = userButton(window(R.id.iv_float));
        return button.getResources().getResourceEntryName(shadowOf(button.getDrawable()).getCreatedFromResId());
    }

    /** The floating button's user-centre sub-button: the image whose icon is an icon_user_ one. */
    static ImageView userButton(View view) {
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            int id = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
            if (id != 0 && view.getResources().getResourceEntryName(id).startsWith("icon_user_")) {
                return (ImageView) view;
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ImageView found = userButton(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The Accept-Language header of the last request on the path. */
    static String acceptLanguage(Host.Game game, String path) {
        return game.server.last(path).headers.entrySet().stream()
                .filter(e -> e.getKey().equalsIgnoreCase("Accept-Language"))
                .map(e -> e.getValue()).findFirst().orElse(null);
    }
}
