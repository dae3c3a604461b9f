/*
 * Handles taps on push notifications, identified by the "msgid" extra. If isBackground finds the
 * app's process out of the foreground, onReceive starts the app's launcher activity and passes the
 * id along in the launch intent. Otherwise it reports the id straight to PushUserIdentityManager
 * with the value 1.
 */
package mtp.peltevan.com.overseas.push;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.List;

import mtp.peltevan.com.overseas.push.identity.PushUserIdentityManager;

public class NotificationClickReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent intent) {
        String msgId = intent.getStringExtra("msgid");
        // The id is uploaded here only in the foreground branch; in the background branch it goes
        // to the launched activity instead.
        if (isBackground(context)) {
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (!TextUtils.isEmpty(msgId)) {
                launchIntent.putExtra("msgid", msgId);
            }
            // NEW_TASK is required because a receiver's context is not an activity.
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            context.startActivity(launchIntent);
        } else {
            if (!TextUtils.isEmpty(msgId)) {
                PushUserIdentityManager.getInstance().uploadPushData(msgId, 1);
            }
        }
    }

    public static boolean isBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        // The first process named after the package decides; if none matches, the app counts as
        // not in the background.
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName())) {
                if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

}
