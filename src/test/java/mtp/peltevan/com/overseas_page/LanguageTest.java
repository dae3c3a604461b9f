/*
 * Checks that picking a language in the user centre stores it under language_setting, applies it
 * to the next user centre, switches the floating button's user icon and sends it as the
 * Accept-Language header of later requests. It then calls changeLanguage with LANGUAGE_DEFAULT and
 * expects the stored value emptied, the English icon back and en-us in the header.
 */
package mtp.peltevan.com.overseas_page;

import static mtp.peltevan.com.overseas_page.Screens.click;
import static mtp.peltevan.com.overseas_page.Screens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.peltevan.mtsdk.MTCommonInterface;
import com.peltevan.mtsdk.MTNoPageInterface;
import com.peltevan.mtsdk.model.MtSetting;
import com.peltevan.server.GameServer;
import com.peltevan.storage.util.SPUtil;
import com.valvinor.mtjp.Host;
import com.valvinor.mtjp.R;
import com.valvinor.mtjp.SdkTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import mtp.peltevan.com.overseas.view.NoInterfacePassportActivity;
import mtp.peltevan.com.overseas_page.view.activity.MTPUsercenterRootActivity;

/** The language page of the user centre and MTCommonInterface.changeLanguage. */
@RunWith(SdkTestRunner.class)
public class LanguageTest {

    @Test
    public void chosenLanguageIsSavedSentAndShownAndTheDefaultClearsIt() {
        // The floating button must be shown for Screens.userIcon to find its window; the finally
        // block turns it off again.
        GameServer.start().addApp(Host.APP_ID).showFloat = 1;
        try {
            Host.Game game = Host.init(1);
            Screens.guestLogin(game);
            assertEquals("icon_user_en", Screens.userIcon());
            MTPageInterface.getInstance().startUserCenter(game.activity);
            MTPUsercenterRootActivity center = open(game.activity, MTPUsercenterRootActivity.class);
            click(center, R.id.language_setting);
            ListView list = center.findViewById(R.id.list_view);
            // Clicks the row at position 3, using the view the adapter builds for it; the
            // assertions below expect this row to set ja-jp.
            list.performItemClick(list.getAdapter().getView(3, null, list), 3, 3);
            // After the choice, the centre starts NoInterfacePassportActivity and finishes, and a
            // fresh user centre is started from it; the checks below read that new one.
            open(center, NoInterfacePassportActivity.class);
            Screens.idle();
            assertTrue(center.isFinishing());
            MTPUsercenterRootActivity again = open(center, MTPUsercenterRootActivity.class);
            assertEquals("ja-jp", again.getString(R.string.accept_language));
            assertEquals("ja-jp", SPUtil.getInstance().getString("language_setting", ""));
            assertEquals("icon_user_jap", Screens.userIcon());
            MTNoPageInterface.getInstance().getInheritCode(game.activity);
            game.await("onInheritCode(0");
            assertEquals("ja-jp", Screens.acceptLanguage(game, "mobile/inheritCode"));

            // Clearing the recorded callbacks lets the second await below match only an
            // onInheritCode sent after this point.
            game.events.clear();
            MTCommonInterface.getInstance().changeLanguage(game.activity, MtSetting.LANGUAGE_DEFAULT);
            open(game.activity, NoInterfacePassportActivity.class);
            Screens.idle();
            assertEquals("", SPUtil.getInstance().getString("language_setting", ""));
            assertEquals("icon_user_en", Screens.userIcon());
            MTNoPageInterface.getInstance().getInheritCode(game.activity);
            game.await("onInheritCode(0");
            assertEquals("en-us", Screens.acceptLanguage(game, "mobile/inheritCode"));
        } finally {
            GameServer.start().addApp(Host.APP_ID).showFloat = 0;
        }
    }
}
