/*
 * Lays out the page-mode login screen and the user centre at 640x360 dp, landscape, xxhdpi. It
 * then walks each view tree to check that every shown clickable view lies fully on screen, uncut,
 * and that each screen has six of them.
 */
package mtp.peltevan.com.overseas_page;

import static mtp.peltevan.com.overseas_page.Screens.click;
import static mtp.peltevan.com.overseas_page.Screens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.valvinor.mtjp.Host;
import com.valvinor.mtjp.R;
import com.valvinor.mtjp.SdkTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import mtp.peltevan.com.overseas_page.view.activity.LoginActivity;
import mtp.peltevan.com.overseas_page.view.activity.MTPUsercenterRootActivity;

/** The page-mode screens on a 1920x1080 phone at density 3.0, with text measured as drawn. */
@RunWith(SdkTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenFitTest {

    /** Checks that each button of the screen lies wholly on it, cut by nothing; returns how many. */
    private static int buttonsInside(Activity screen) {
        Screens.idle();
        View root = screen.getWindow().getDecorView();
        // The qualifiers give 640 dp by 360 dp at density 3.0, so the decor view is 1920 by 1080
        // pixels.
        assertEquals(1920, root.getWidth());
        assertEquals(1080, root.getHeight());
        return buttonsInside(root);
    }

    private static int buttonsInside(View view) {
        // A view that is not shown counts as no button, and neither do any of its children.
        if (!view.isShown()) {
            return 0;
        }
        int buttons = 0;
        if (view.isClickable()) {
            Rect shown = new Rect();
            String name = view.getResources().getResourceEntryName(view.getId());
            assertTrue(name, view.getGlobalVisibleRect(shown));
            // The visible part must match the view's full size; for example, a 300x90 button cut
            // to 300x60 by a parent or by the screen edge fails, and the assertion message names
            // the view's id.
            assertEquals(name, view.getWidth() + "x" + view.getHeight(), shown.width() + "x" + shown.height());
            buttons++;
        }
        // The loop condition stops at once for views that are not ViewGroups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            buttons += buttonsInside(((ViewGroup) view).getChildAt(i));
        }
        return buttons;
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land-xxhdpi")
    public void loginScreenAndUserCentreFitALandscape1080pScreen() {
        Host.Game game = Host.init(1);
        MTPageInterface.getInstance().login(game.activity);
        LoginActivity login = open(game.activity, LoginActivity.class);
        assertEquals(6, buttonsInside(login));
        click(login, R.id.guest_login);
        game.await("onLogin(0");

        MTPageInterface.getInstance().startUserCenter(game.activity);
        assertEquals(6, buttonsInside(open(game.activity, MTPUsercenterRootActivity.class)));
    }
}
