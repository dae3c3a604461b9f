/*
 * Builds notification intents aimed at NotificationClickReceiver, carrying only the message id
 * from the notification's data.
 */
package mtp.peltevan.com.overseas.push.open;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.Map;

import mtp.peltevan.com.overseas.push.NotificationClickReceiver;

/**
 * FunctionHelper:通知跳转帮助类
 */

public class NotificationJumper {

    /**
     * 创建跳转模型
     * @param extras
     * @return
     */
    public static JumpModel createJumpModel(Map<String,String> extras) {
        return new JumpModel();
    }

    /**
     * 创建通知打开意图
     *
     * @param context
     * @param extras       通知所携带的数据
     * @param notificationId 通知ID
     * @return
     */
    public static Intent createOpenNotificationIntent(Context context, Map extras, int notificationId) {
        Intent intent = new Intent(context, NotificationClickReceiver.class);
        // Each value in the raw map is cast, so a non-String msgid throws ClassCastException and a
        // null map throws NullPointerException; an absent or empty id just leaves the extra off.
        String msgId = (String) extras.get("msgid");
        if (!TextUtils.isEmpty(msgId)) {
            intent.putExtra("msgid", msgId);
        }
        return intent;
    }

}
