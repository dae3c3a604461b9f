/*
 * Turns incoming Firebase Cloud Messaging messages into system notifications. onMessageReceived
 * first reports the message's "msgid" to PushUserIdentityManager. It then passes Freshchat
 * messages to that SDK and builds every other message into a custom-layout notification through
 * setNotification, which fills the image via loadImage and picks the text color with
 * isDarkNotificationTheme. The theme check inflates the platform's default notification layout,
 * reads its text color from the title view or through findColor's breadth-first search, and
 * measures its RGB distance from black. A tap fires a one-shot broadcast intent built by
 * NotificationJumper.
 */
package mtp.peltevan.com.overseas.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.freshchat.consumer.sdk.Freshchat;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.peltevan.storage.util.LogUtil;
import com.peltevan.utils.ResUtil;

import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import mtp.peltevan.com.overseas.push.identity.PushUserIdentityManager;
import mtp.peltevan.com.overseas.push.open.NotificationJumper;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class PeltevanMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Every message with a non-empty msgid is reported with the value 0, Freshchat ones
        // included, before any notification is built; the click receiver reports the same id with
        // 1.
        String msgId = remoteMessage.getData().get("msgid");
        if (!TextUtils.isEmpty(msgId)) {
            PushUserIdentityManager.getInstance().uploadPushData(msgId, 0);
        }

        //Log data to Log Cat
        Log.e("remoteMessage",remoteMessage.getMessageId());

        // Freshchat messages are left entirely to its SDK, so none of the local layout code runs
        // for them.
        if (Freshchat.isFreshchatNotification(remoteMessage)) {
            Freshchat.getInstance(this).handleFcmMessage(remoteMessage);
        } else {
            // handle non-freshchat push notifications
            //Checks if a valid data is contained
            if (remoteMessage.getData() != null) {
                //Grab the contents of Body tag from the property data
                String body = remoteMessage.getData().get("Body");
                // The keys "Body", "Title" and "Icon" are case-sensitive. A missing key gives
                // null, which the text view shows as empty text; a null or empty Icon makes
                // loadImage use the default icon.
                String title = remoteMessage.getData().get("Title");
                //Grab the contents of Icon tag from the property data
                String icon = remoteMessage.getData().get("Icon");

                LogUtil.log("Message Notification Body: " + body);

                setNotification(icon, title, body, remoteMessage.getData());
            }
        }
    }

    /**
     * Builds the same custom view as setNotification, but through the Notification constructor and
     * direct field assignment, using the system default sound and vibration and no channel.
     */
    private void initNotification(String icon, String title, String body, Map<String, String> data) {
        //RESOURCE ICON VALUE
        int resourceIcon = ResUtil.getDrawable("ic_launcher");

        long notifyTime = System.currentTimeMillis();

        //Define the notification
        Notification notificat = new Notification(resourceIcon, "Notification01", notifyTime);

        RemoteViews views = new RemoteViews(getPackageName(), ResUtil.getLayout("custom_notification")); //Displays it on the view

        //Load the icon
        loadImage(views, icon);

        views.setTextViewText(ResUtil.getId("title"), title);
        views.setTextViewText(ResUtil.getId("text"), body);

        //change the color of text based on the theme
        views.setInt(ResUtil.getId("title"), "setTextColor", isDarkNotificationTheme(this) ? Color.WHITE : Color.BLACK);
        views.setInt(ResUtil.getId("text"), "setTextColor", isDarkNotificationTheme(this) ? Color.WHITE : Color.BLACK);

        //Create an ID
        int id = (int) System.currentTimeMillis();

        Intent intent = createOpenIntent(data, id);
        PendingIntent contentIntent = PendingIntent.getBroadcast(this, id, intent, PendingIntent.FLAG_ONE_SHOT);

        notificat.contentView = views;

        //Play the default sound when it gets to the notification bar
        notificat.defaults |= Notification.DEFAULT_SOUND;
        //Vibrate when received
        notificat.defaults |= Notification.DEFAULT_VIBRATE;
        //Dismiss the notification when the user taps it
        notificat.flags |= Notification.FLAG_AUTO_CANCEL;

        notificat.contentIntent = contentIntent;

        //Send the notification
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mNotificationManager.notify(id, notificat);
    }

    private void setNotification(String icon, String title, String body, Map<String, String> data) {

        //Remote view to support custom view in push notification
        RemoteViews remoteViews = new RemoteViews(getPackageName(), ResUtil.getLayout("custom_notification"));
        loadImage(remoteViews, icon);
        remoteViews.setTextViewText(ResUtil.getId("title"), title);
        remoteViews.setTextViewText(ResUtil.getId("text"), body);
        //change the color of text based on the theme
        remoteViews.setInt(ResUtil.getId("title"), "setTextColor", isDarkNotificationTheme(this) ? Color.WHITE : Color.BLACK);
        remoteViews.setInt(ResUtil.getId("text"), "setTextColor", isDarkNotificationTheme(this) ? Color.WHITE : Color.BLACK);

        //Create an ID
        int id = (int) System.currentTimeMillis();

        // The same id serves as notification id and PendingIntent request code, so each
        // notification gets its own PendingIntent, and FLAG_ONE_SHOT lets it fire once. The cast
        // keeps only the low 32 bits of the millisecond clock, so two messages in the same
        // millisecond share an id and the second replaces the first.
        Intent intent = createOpenIntent(data, id);
        PendingIntent contentIntent = PendingIntent.getBroadcast(this, id, intent, PendingIntent.FLAG_ONE_SHOT);

        //use the app icon, falling back to mtp_logo
        int resourceIcon = ResUtil.getDrawable("mtp_logo");
        // The small icon starts as the "mtp_logo" drawable and is replaced by the application's
        // own icon when the package lookup succeeds.
        try {
            PackageManager pm = this.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(getPackageName(), 0);
            resourceIcon = ai.icon;
        } catch (Exception e) {
            e.printStackTrace();
        }

        Uri ringTone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        //Setup notification builder
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "fcm_default_channel")
                .setSmallIcon(resourceIcon)
                .setAutoCancel(true)
                .setCustomContentView(remoteViews)
                .setContentIntent(contentIntent)
                .setSound(ringTone)
                .setVibrate(new long[]{100, 200, 300, 400});

        //Getting notification manager to show notification
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // From Android 8 on, a notification needs an existing channel, so the channel named in the
        // builder is created first; repeating the call for the same id does not create a second
        // channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String NOTIFICATION_CHANNEL_ID = "fcm_default_channel";
            String channelName = "Channel human readable title";
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        //Send the notification using the given id and builder and show it to the user
        notificationManager.notify(id, notificationBuilder.build());
    }

    //Helper method to create Open intent
    private Intent createOpenIntent(Map<String, String> data, int id) {

        return NotificationJumper.createOpenNotificationIntent(this, data, id);
    }

    //Method responsible for setting up the image to the view
    private void loadImage(RemoteViews view, String _url) {
        // Zero means no icon found; both lookups below leave it at zero when they fail.
        int defIconId = 0;

        //default icon: the configured FCM notification icon, else the app icon
        try {
            // If the manifest has no meta-data, metaData is null and the exception is caught,
            // leaving 0; a bundle without the key also yields 0 from getInt.
            ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            defIconId = bundle.getInt("com.google.firebase.messaging.default_notification_icon");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The application icon is used only when the FCM meta-data gave no icon.
        if (defIconId == 0) {
            try {
                PackageManager pm = this.getPackageManager();
                ApplicationInfo ai = pm.getApplicationInfo(getPackageName(), 0);
                defIconId = ai.icon;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        //no image url
        if (TextUtils.isEmpty(_url)) {
            if (defIconId != 0) {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), defIconId);
                if (bitmap != null) {
                    view.setImageViewBitmap(ResUtil.getId("image"), bitmap);
                }
            }
        } else {
            //set timeout
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(20, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .writeTimeout(20, TimeUnit.SECONDS)
                    .build();
            // The download runs synchronously and can block the calling thread for up to the
            // 20-second connect, read and write timeouts.
            Request request = new Request.Builder().url(_url).build();

            // The response, and with it the connection, is closed whatever the outcome.
            try (Response response = client.newCall(request).execute()) {
                // A body that is not an image leaves the bitmap null, and any exception goes to
                // the catch; both fall through to the default icon below. Success returns early so
                // the default never overwrites the downloaded image.
                Bitmap bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                if (bitmap != null) {
                    view.setImageViewBitmap(ResUtil.getId("image"), bitmap);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            //使用默认icon
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), defIconId);
            view.setImageViewBitmap(ResUtil.getId("image"), bitmap);
        }
    }

    /**
     * Whether the default notification text color is far from black, i.e. the theme is dark.
     */
    public static boolean isDarkNotificationTheme(Context context) {
        // The theme counts as dark when the default text color is 180 or more from black. White
        // text (255,255,255) is about 441.7 away, so the theme is dark; grey (100,100,100) is
        // about 173.2 away, so it is light.
        return !isSimilarColor(Color.BLACK, getNotificationColor(context));
    }

    public static int getNotificationColor(Context context) {
        // An empty notification is built only to find the platform's default layout; inflating it
        // gives real views whose text color can be read.
        Notification notification = new NotificationCompat.Builder(context).build();
        // From Android 7 the platform leaves contentView null; its default view is then made on request.
        RemoteViews contentView = notification.contentView != null ? notification.contentView : new Notification.Builder(context).createContentView();
        int layoutId = contentView.getLayoutId();
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(context).inflate(layoutId, null, false);
        // The standard title view decides when present; otherwise findColor searches every text
        // view.
        if (viewGroup.findViewById(android.R.id.title) != null) {
            return ((TextView) viewGroup.findViewById(android.R.id.title)).getCurrentTextColor();
        }
        return findColor(viewGroup);
    }

    private static boolean isSimilarColor(int color1, int compareColor) {
        int baseRed = Color.red(color1 | 0xff000000);
        int baseGreen = Color.green(color1 | 0xff000000);
        int baseBlue = Color.blue(color1 | 0xff000000);

        int compareRed = Color.red(compareColor | 0xff000000);
        int compareGreen = Color.green(compareColor | 0xff000000);
        int compareBlue = Color.blue(compareColor | 0xff000000);

        // Euclidean distance in RGB space, compared against the 180 cutoff; the largest possible
        // value, black against white, is sqrt(3 × 255²) ≈ 441.7.
        double distance = Math.sqrt((baseRed - compareRed) * (baseRed - compareRed) +
                (baseGreen - compareGreen) * (baseGreen - compareGreen) +
                (baseBlue - compareBlue) * (baseBlue - compareBlue));

        if (distance < 180d) {
            return true;
        }
        return false;
    }

    /**
     * Breadth-first walk of the view tree. Child groups are queued, and each text view whose color
     * is not pure white overwrites the result, so the last one visited wins.
     */
    private static int findColor(ViewGroup viewGroup) {
        // Stays transparent if every text view is white or there are none; transparent has RGB
        // 0,0,0, so isSimilarColor calls it similar to black and the theme counts as light.
        int color = Color.TRANSPARENT;
        LinkedList<ViewGroup> queue = new LinkedList<>();
        queue.add(viewGroup);

        while (queue.size() > 0) {
            ViewGroup view = queue.getFirst();
            for (int i = 0; i < view.getChildCount(); i++) {
                if (view.getChildAt(i) instanceof ViewGroup) {
                    queue.add((ViewGroup) view.getChildAt(i));
                } else if (view.getChildAt(i) instanceof TextView) {
                    if (((TextView) view.getChildAt(i)).getCurrentTextColor() != Color.WHITE) {
                        color = ((TextView) view.getChildAt(i)).getCurrentTextColor();
                    }
                }
            }
            // The head is removed only after its children are queued, so the loop ends once every
            // group has been visited.
            queue.remove(view);
        }
        return color;
    }

}
