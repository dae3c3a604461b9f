/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessagingService: an android.app.Service that
 * hands each delivered push message to onMessageReceived. A message is delivered by starting the
 * service with action "com.google.firebase.MESSAGING_EVENT" and the message's fields as string
 * extras (message id under "google.message_id").
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

public class FirebaseMessagingService extends Service {
    public static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_MESSAGING_EVENT.equals(intent.getAction())) {
            RemoteMessage message = new RemoteMessage(intent.getExtras() != null ? intent.getExtras() : new Bundle());
            Log.i("FirebaseMessaging", "message " + message.getMessageId() + " " + message.getData());
            onMessageReceived(message);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public void onMessageReceived(RemoteMessage message) {
    }
}
