/*
 * Drives push handling through services built by Robolectric. A message given to the messaging
 * service is acknowledged to the server, shown as a notification, and its tap is uploaded whether
 * the game is in front or behind, while a Freshchat message goes to Freshchat only. The second
 * test checks that a token refresh reaches Freshchat and uploads to the server only when there is
 * a login lk. Receipts are read from a request count taken beforehand, so each check reads the
 * next matching request.
 */
package mtp.peltevan.com.overseas.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.freshchat.consumer.sdk.Freshchat;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.peltevan.mtsdk.MTCommonInterface;
import com.peltevan.mtsdk.MTNoPageInterface;
import com.peltevan.server.GameServer;
import com.valvinor.mtjp.Host;
import com.valvinor.mtjp.R;
import com.valvinor.mtjp.SdkTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

/** Push: a message the system delivers, the tap on its notification, and the push token. */
@RunWith(SdkTestRunner.class)
public class PushTest {

    private static String receipt(GameServer server, int seen) throws InterruptedException {
        // Returns the request at index seen, waiting up to 15 seconds, or null; type 0 marks
        // receipt of the message and type 1 a tap, as the checks below show.
        GameServer.Received r = server.await("mobile/PushCallBack", seen, 15000);
        return r == null ? null : r.param("msgid") + " type " + r.param("type");
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void messageIsAcknowledgedShownAndItsTapUploaded() throws Exception {
        Host.Game game = Host.init(0);
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        int seen = game.server.received("mobile/PushCallBack").size();

        // The msgid, Title and Body extras become the receipt's msgid and the notification's title
        // and text.
        Intent message = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).putExtra("google.message_id", "m1")
                .putExtra("msgid", "77").putExtra("Title", "Sale").putExtra("Body", "Gems at half price");
        Robolectric.buildService(PeltevanMessagingService.class, message).create().startCommand(0, 1);
        assertEquals("77 type 0", receipt(game.server, seen));
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        Notification notification = shown.get(0);
        // The service also registers the channel that the notification names.
        assertNotNull(manager.getNotificationChannel(notification.getChannelId()));
        // Inflating the custom content view lets the test read the layout's title and text fields.
        View content = notification.contentView.apply(app, null);
        assertEquals("Sale", text(content, R.id.title));
        assertEquals("Gems at half price", text(content, R.id.text));

        // Tapped with the game in front: the receiver uploads the tap.
        notification.contentIntent.send();
        // The pending intent's broadcast is delivered only when the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("77 type 1", receipt(game.server, seen + 1));

        // Tapped with the game behind: the game opens with the msgid and hands it to pushData.
        ActivityManager.RunningAppProcessInfo behind = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), 1, null);
        // IMPORTANCE_CACHED for the app's own process makes the receiver treat the game as behind,
        // so it opens the game instead of uploading the tap itself.
        behind.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(behind));
        // Sends the intent held by the pending intent again, now that the process list says the
        // game is behind.
        app.sendBroadcast(shadowOf(notification.contentIntent).getSavedIntent());
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("77", opened.getStringExtra("msgid"));
        // The tap is uploaded only when the game passes the opened extras to pushData, which gives
        // the third receipt.
        MTCommonInterface.getInstance().pushData(opened.getExtras());
        assertEquals("77 type 1", receipt(game.server, seen + 2));

        // A Freshchat message goes to Freshchat, not to the notification manager.
        Freshchat.calls.clear();
        Intent chat = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).putExtra("google.message_id", "m2")
                .putExtra("source", "freshchat").putExtra("Body", "Agent replied");
        Robolectric.buildService(PeltevanMessagingService.class, chat).create().startCommand(0, 2);
        // The message goes whole to handleFcmMessage with its id and extras, and no second
        // notification is posted.
        assertEquals("[handleFcmMessage m2 {source=freshchat, Body=Agent replied}]", Freshchat.calls.toString());
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
    }

    @Test
    public void tokenIsUploadedWithTheLkOnlyWhenLoggedIn() throws Exception {
        Host.Game game = Host.init(0);
        // This token is compared with what Freshchat and the server receive.
        String token = FirebaseInstanceId.getInstance().getToken();
        int seen = game.server.received("mobile/UploadPushToken").size();
        Intent refresh = new Intent(FirebaseInstanceIdService.ACTION_INSTANCE_ID_EVENT);
        Freshchat.calls.clear();
        Robolectric.buildService(PeltevanInstanceIdService.class, refresh).create().startCommand(0, 1);
        // Before login the refresh reaches Freshchat, and the first upload read below is the
        // login's, so the refresh uploaded nothing.
        assertEquals("[setPushRegistrationToken " + token + "]", Freshchat.calls.toString());

        // Each login uploads the token with its lk; the refresh before the login uploaded nothing.
        MTNoPageInterface.getInstance().guestLogin(game.activity);
        // Index 1 of the onLogin line after splitting on comma and space is the userId field,
        // which the upload carries as lk.
        String lk = game.await("onLogin(0").split(", ")[1];
        GameServer.Received login = game.server.await("mobile/UploadPushToken", seen, 15000);
        assertEquals(token + " " + lk, login.param("pushtoken") + " " + login.param("lk"));

        // A refresh while logged in uploads again with the same token and lk.
        Robolectric.buildService(PeltevanInstanceIdService.class, refresh).create().startCommand(0, 2);
        GameServer.Received refreshed = game.server.await("mobile/UploadPushToken", seen + 1, 15000);
        assertEquals(token + " " + lk, refreshed.param("pushtoken") + " " + refreshed.param("lk"));
        // A 500 ms wait for a third upload returns null, so the login and the refresh each
        // uploaded exactly once.
        assertNull(game.server.await("mobile/UploadPushToken", seen + 2, 500));
    }
}
