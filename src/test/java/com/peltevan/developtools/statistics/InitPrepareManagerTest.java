/*
 * Checks the statistics pipeline that the application starts, under Robolectric. The app-life
 * listener writes open and close times to shared preferences, and a click on a plain view is
 * tagged and logged. Pay events and other statistics calls become network tasks that are stored in
 * the DataBaseManager table and sent to GameServer, whose recorded requests the tests read. A task
 * counts as finished once its row is gone, so rows() is the common probe inside the Host.await
 * polls. A stored task is resent both after a failed answer and when the launcher activity starts.
 */
package com.peltevan.developtools.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.widget.Button;

import com.peltevan.common.library.cache.AppSharePreferenceMgr;
import com.peltevan.common.library.storge.local.DataBaseManager;
import com.peltevan.common.library.storge.local.model.NetTaskDataBaseModel;
import com.peltevan.developtools.statistics.statisticstools.AppLifeListenerTool;
import com.peltevan.developtools.statistics.task.TaskConvert;
import com.peltevan.developtools.statistics.task.TaskFillUtil;
import com.peltevan.presenter.model.user.OrderInfo;
import com.peltevan.server.GameServer;
import com.valvinor.mtjp.Host;
import com.valvinor.mtjp.R;
import com.valvinor.mtjp.SdkTestRunner;
import com.valvinor.mtjp.example.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.List;

import mtp.peltevan.com.statistics.PayEventInfoFiller;
import mtp.peltevan.com.statistics.PayStatistics;

/** The lifecycle pipeline PeltevanApplication starts: app life times, click tracking, the task queue. */
@RunWith(SdkTestRunner.class)
public class InitPrepareManagerTest {

    /**
     * Reads every stored task row. An empty list means each queued task was answered and deleted,
     * which is what the await conditions below wait for.
     */
    private static List<NetTaskDataBaseModel> rows() {
        return DataBaseManager.getInstance().queryAll(NetTaskDataBaseModel.class);
    }

    @Test
    public void appLifeTimesAndClicksOnTheGameViews() {
        Application app = RuntimeEnvironment.getApplication();
        // The preference keys below carry the process name as a suffix, so the same name is
        // rebuilt here to read them.
        String proc = AppLifeListenerTool.getCurrentAppName(app);
        // The app-life line was logged during application startup, before this test built any
        // activity.
        assertTrue(ShadowLog.getLogsForTag("morstatistics").toString().contains("appLife:-1"));
        // The -1L default means that any positive value proves an open time was really written.
        long opened = AppSharePreferenceMgr.get(app, "LAST_OPEN_TIME" + proc, -1L);
        assertTrue(opened > 0);

        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        Button button = new Button(controller.get());
        // A one-element array, because the lambda can only capture effectively final locals but
        // still needs a counter it can change.
        final int[] clicks = {0};
        button.setOnClickListener(v -> clicks[0]++);
        controller.get().setContentView(button);
        controller.start().resume().visible();
        // Drains the main looper's posted work, so that anything queued by the resume has run
        // before the click.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        button.performClick();
        // With tracking in place, the game's own listener still runs exactly once per click.
        assertEquals(1, clicks[0]);
        assertEquals(0, button.getTag(R.id.morstatistics_view_tag));
        // The log line names the activity class and the view class, and reports tag:null because
        // the button was never given a plain tag.
        assertTrue(ShadowLog.getLogsForTag("morstatistics").toString(), ShadowLog.getLogsForTag("morstatistics").toString()
                .contains("android.app.Activity,onClickView:android.widget.Button,tag:null"));

        // Pausing and stopping the only visible activity is what makes the close time get
        // recorded.
        controller.pause().stop();
        long closed = AppSharePreferenceMgr.get(app, "LAST_CLOSE_TIME" + proc, -1L);
        // The check uses >= rather than >, because both times come from the clock and can be
        // equal.
        assertTrue(closed >= opened);
    }

    @Test
    public void payStatisticsGoThroughTheTaskQueue() throws Exception {
        Host.Game game = Host.init(0);
        // The pay event is expected to go out as a POST to OrderStatus, and the success carries
        // the order's tradeno to GoogleChargeNotify.
        PayStatistics.getInstance().onPayEvent(
                PayEventInfoFiller.createPayEventInfo("MT0001", "", PayEventInfoFiller.sdk_client_user_pay));
        OrderInfo order = new OrderInfo();
        order.orderid = "MT0001";
        order.tradeno = "GPA.1";
        order.productId = "gem1";
        PayStatistics.getInstance().onPaySuccess(order);
        // Waits for both requests and for the table to empty, which means both tasks were answered
        // and their rows removed.
        assertTrue(Host.await(() -> game.server.last("mobile/GoogleChargeNotify") != null
                && game.server.last("mobile/OrderStatus") != null && rows().isEmpty()));
        GameServer.Received status = game.server.last("mobile/OrderStatus");
        assertEquals("POST", status.method);
        assertEquals("sdk_client_user_pay", status.param("status"));
        assertEquals("MT0001", status.param("order_id"));
        // Only the presence of the signature is checked, not its value.
        assertTrue(status.params.containsKey("signature"));
        assertEquals("GPA.1", game.server.last("mobile/GoogleChargeNotify").param("tradeno"));

        // A task the server answers with code != 0 stays stored and is sent again.
        String url = game.activity.getString(R.string.global_api_country) + "mobile/UploadPushToken";
        // A GET task to UploadPushToken with lk "none". The assertions below show that the server
        // answers it with a failure.
        Statistics.getInstance().onEvent(TaskFillUtil.fillNetGetTask(url, Collections.singletonMap("lk", "none"), null));
        // Two or more requests for the same path prove that the stored task was sent again.
        assertTrue(Host.await(() -> game.server.received("mobile/UploadPushToken").size() >= 2));
        assertEquals(1, rows().size());
        assertEquals(url, rows().get(0).url);
    }

    @Test
    public void theLauncherResendsTasksStoredBefore() {
        Application app = RuntimeEnvironment.getApplication();
        // Starts the server directly, without Host.init, so no game init runs in this test.
        GameServer server = GameServer.start();
        String url = app.getString(R.string.pay_api_country) + "mobile/OrderStatus";
        // Writes a POST task straight into the database, as if an earlier run had left it unsent.
        DataBaseManager.getInstance().addEntity(TaskConvert.TaskModel2DataBaseModel(
                TaskFillUtil.fillNetPostTask(url, Collections.singletonMap("order_id", "MT0002"), null)));
        // Records how many OrderStatus requests already exist, so only new ones are compared
        // below.
        int seen = server.received("mobile/OrderStatus").size();
        // The launcher's first resume asks for storage once; the user refuses.
        Activity launcher = Robolectric.buildActivity(GameActivity.class).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // While the storage permission request is still pending, the stored task is not resent.
        assertEquals(0, server.received("mobile/OrderStatus").size() - seen);
        // The preference named after the permission is true once the request has been made.
        assertTrue(AppSharePreferenceMgr.get(app, Manifest.permission.WRITE_EXTERNAL_STORAGE, false));
        // Hands the refusal directly to the fragment that made the request, found by its tag,
        // using request code 0.
        launcher.getFragmentManager().findFragmentByTag("PermissionUtils.request").onRequestPermissionsResult(0,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        // Even after the refusal, the stored task is sent and its row is deleted.
        assertTrue(Host.await(() -> server.received("mobile/OrderStatus").size() > seen && rows().isEmpty()));
        assertEquals("MT0002", server.last("mobile/OrderStatus").param("order_id"));
    }

    @Test
    public void aPackageWithoutLauncherLeavesItsNameUnresolved() {
        Application app = RuntimeEnvironment.getApplication();
        // Removing GameActivity's intent filter leaves the package with no launcher activity to
        // resolve.
        shadowOf(app.getPackageManager()).clearIntentFilterForActivity(new ComponentName(app, GameActivity.class));
        Robolectric.buildActivity(Activity.class).setup();
        // When no launcher can be found, "-1" is stored as the activity name.
        assertEquals("-1", AppSharePreferenceMgr.get(app, "LAUNCH_ACTIVITY_NAME", ""));
    }
}
