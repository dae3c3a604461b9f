/*
 * Checks the survey, notice and activity-list pages the SDK opens from the game. Each test logs in
 * a guest on a fake server that holds survey "7", builds the page from the intent the game's call
 * started, and reads what its WebView loaded once the server answered. The page's "mtsdk" script
 * interface is called directly to check statistics events and closing. Other tests cover a refused
 * survey, pages destroyed before the server answers, and a page recreated while loading.
 */
package com.peltevan.mtsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.peltevan.nativesdk.NativeCommonCall;
import com.peltevan.server.GameServer;
import com.peltevan.storage.MTCache;
import com.peltevan.unitylib.MTCommonCall;
import com.valvinor.mtjp.Host;
import com.valvinor.mtjp.SdkTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import mtp.peltevan.com.overseas.questionnaire.MTQSTSurvey;
import mtp.peltevan.com.overseas.questionnaire.MTQSTSurveyActivity;
import mtp.peltevan.com.overseas.view.ActivityListActivity;
import mtp.peltevan.com.overseas.view.GameNoticeActivity;

/** Questionnaire and notice pages: the server answers the page address and the page's WebView loads it. */
@RunWith(SdkTestRunner.class)
public class QuestionnaireTest {

    /**
     * Registers survey "7" before logging in, so requests for that id get a page address back,
     * while an id never added, like "99", is refused. Returns the same game for chaining.
     */
    private static Host.Game logIn(Host.Game game) {
        game.server.app(Host.APP_ID).addSurvey("7");
        MTNoPageInterface.getInstance().guestLogin(game.activity);
        game.await("onLogin(0");
        return game;
    }

    /** Builds the page the game's call started. */
    private static <T extends Activity> T page(Activity game, Class<T> type) {
        // The page must be the next activity the game started and of the expected class; building
        // it from that intent passes on the game's extras.
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    private static WebView web(Activity page) {
        // Relies on the page layout: the WebView must be the first child of the first child of the
        // content view, or this cast throws.
        return (WebView) ((ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
    }

    /** The URL the page loaded once the server answered. */
    private static String loaded(Activity page) {
        // Returns null when the page finished without loading anything, as a refused survey does;
        // otherwise the URL loaded by the time the wait ends.
        Host.await(() -> page.isFinishing() || shadowOf(web(page)).getLastLoadedUrl() != null);
        return shadowOf(web(page)).getLastLoadedUrl();
    }

    /**
     * Only the act id varies; service "s1", role "r1" and level "10" are fixed, and the role id is
     * checked in the server request.
     */
    private static MTQSTSurvey survey(String actId) {
        MTQSTSurvey survey = new MTQSTSurvey();
        survey.setActId(actId);
        survey.setServiceId("s1");
        survey.setRoleId("r1");
        survey.setLevel("10");
        return survey;
    }

    /**
     * Before login the survey call must start no page. After login the loaded URL must equal the
     * "data" string of the server's inquestion/7 reply, pulled out by the regex. The request must
     * carry the logged-in account's uid and the role id. jsStatistics must forward the same JSON
     * as one Facebook and one Firebase event, and jsCloseQues must finish the page.
     */
    @Test
    public void surveyPageLoadsTheServersPageAndAnswersItsScript() throws Exception {
        Host.Game game = Host.init(0);
        MTCommonInterface.getInstance().openWebView(game.activity, survey("7"));
        assertNull(shadowOf(game.activity).getNextStartedActivity());

        logIn(game);
        MTCommonInterface.getInstance().openWebView(game.activity, survey("7"));
        MTQSTSurveyActivity page = page(game.activity, MTQSTSurveyActivity.class);
        String url = loaded(page);
        GameServer.Received asked = game.server.last("inquestion/7");
        assertEquals(asked.reply.replaceAll(".*\"data\":\"([^\"]*)\".*", "$1"), url);
        // The lk is the second field of the onLogin line when split on ", ".
        String lk = game.await("onLogin(0").split(", ")[1];
        assertEquals(game.server.accountByLk(lk).uid, asked.param("uuid"));
        assertEquals("r1", asked.param("role_id"));
        assertTrue(MTCache.getInstance().mtNoPage);

        MTQSTSurveyActivity.JSCall script = (MTQSTSurveyActivity.JSCall) shadowOf(web(page)).getJavascriptInterface("mtsdk");
        // Both recorders are cleared so the exact list comparisons below see only this call's
        // events.
        AppEventsLogger.RECORDED.clear();
        FirebaseAnalytics.calls.clear();
        script.jsStatistics("{\"offer\":\"gift\"}");
        assertEquals("[logEvent fb_questionnaire {offer=gift}]", AppEventsLogger.RECORDED.toString());
        assertEquals("[logEvent present_offer {offer=gift}]", FirebaseAnalytics.calls.toString());
        script.jsCloseQues();
        assertTrue(page.isFinishing());
    }

    /**
     * Act id "99" was never added to the server, so the page must finish without loading and show
     * the server's message as a toast.
     */
    @Test
    public void refusedSurveyShowsTheServersMessageAndCloses() {
        Host.Game game = logIn(Host.init(0));
        NativeCommonCall.getInstance().openWebView(game.activity, "99", "s1", "r1", "10");
        MTQSTSurveyActivity page = page(game.activity, MTQSTSurveyActivity.class);
        assertNull(loaded(page));
        assertTrue(page.isFinishing());
        assertEquals("This questionnaire does not exist", ShadowToast.getTextOfLatestToast());

        // the game stays in no-page mode: a bind still answers onBind
        MTNoPageInterface.getInstance().bind(game.activity, 7);
        Host.signIn(game.activity, Activity.RESULT_OK, BindTest.google("survey-gtok"));
        assertEquals("onBind(0, null)", game.await("onBind"));
    }

    /**
     * The notice page must load an address containing "/qst/page/7?", and its own script interface
     * must close it. The activity list page opened afterwards must stay open.
     */
    @Test
    public void noticePageLoadsTheServersPageAndClosesFromItsScript() {
        Host.Game game = logIn(Host.init(0));
        MTCommonCall.getInstance().openNotice(game.activity, "7", "s1", "r1", "10");
        GameNoticeActivity page = page(game.activity, GameNoticeActivity.class);
        assertTrue(loaded(page).contains("/qst/page/7?"));
        ((GameNoticeActivity.JSCall) shadowOf(web(page)).getJavascriptInterface("mtsdk")).jsCloseQues();
        assertTrue(page.isFinishing());

        MTCommonInterface.getInstance().openActivityList(game.activity);
        assertFalse(page(game.activity, ActivityListActivity.class).isFinishing());
    }

    /**
     * Both pages are created and destroyed before the server can answer. The wait then needs two
     * new inquestion/7 requests with replies, skipping the ones counted earlier. One more second
     * of wall-clock time lets the late answers be handled; after it the no-page flag must still be
     * set and no toast shown.
     */
    @Test
    public void pagesClosedBeforeTheServerAnswersRestoreTheModeAndTakeTheLateAnswer() {
        Host.Game game = logIn(Host.init(0));
        int asked = game.server.received("inquestion/7").size();
        MTCommonInterface.getInstance().openWebView(game.activity, survey("7"));
        Robolectric.buildActivity(MTQSTSurveyActivity.class, shadowOf(game.activity).getNextStartedActivity()).create().destroy();
        assertTrue(MTCache.getInstance().mtNoPage);
        MTCommonCall.getInstance().openNotice(game.activity, "7", "s1", "r1", "10");
        Robolectric.buildActivity(GameNoticeActivity.class, shadowOf(game.activity).getNextStartedActivity()).create().destroy();

        assertTrue(Host.await(() -> game.server.received("inquestion/7").stream().skip(asked)
                .filter(r -> r.reply != null).count() == 2));
        long answered = System.currentTimeMillis() + 1000;
        Host.await(() -> System.currentTimeMillis() > answered);
        assertTrue(MTCache.getInstance().mtNoPage);
        assertEquals("no error shown for the answers", 0, ShadowToast.shownToastCount());
    }

    /**
     * The page is recreated while its loading dialog is up; the new instance must show its own
     * dialog rather than leave the old one as the latest.
     */
    @Test
    public void aSurveyPageRotatedWhileLoadingShowsItsOwnLoading() {
        Host.Game game = logIn(Host.init(0));
        MTCommonInterface.getInstance().openWebView(game.activity, survey("7"));
        ActivityController<MTQSTSurveyActivity> page = Robolectric.buildActivity(MTQSTSurveyActivity.class,
                shadowOf(game.activity).getNextStartedActivity()).create().start().resume();
        Dialog loading = ShadowDialog.getLatestDialog();
        page.recreate();
        assertNotSame(loading, ShadowDialog.getLatestDialog());
    }
}
