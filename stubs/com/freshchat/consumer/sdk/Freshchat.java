/*
 * Stand-in for the Freshchat customer-support chat SDK: keeps the user and the identified user id,
 * records each call in `calls` (e.g. "showFAQs {grid=true, ...}") and logs it. The FAQ
 * and conversation screens are started as Intents with actions ACTION_FAQ and
 * ACTION_CONVERSATIONS. A push message is a Freshchat one when its data has "source" = "freshchat".
 */
package com.freshchat.consumer.sdk;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Freshchat {
    public static final String ACTION_FAQ = "com.freshchat.consumer.sdk.FAQ";
    public static final String ACTION_CONVERSATIONS = "com.freshchat.consumer.sdk.CONVERSATIONS";
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    private static Freshchat sInstance;

    private FreshchatUser mUser = new FreshchatUser();
    private String mExternalId;

    public static synchronized Freshchat getInstance(Context context) {
        if (sInstance == null) sInstance = new Freshchat();
        return sInstance;
    }

    /**
     * Only records the config; the real Freshchat init sets the SDK up with the app id and key.
     */
    public void init(FreshchatConfig config) {
        record("init " + config);
    }

    public FreshchatUser getUser() {
        return mUser;
    }

    public void setUser(FreshchatUser user) {
        mUser = user;
        record("setUser " + user);
    }

    public void identifyUser(String externalId, String restoreId) {
        mExternalId = externalId;
        record("identifyUser " + externalId + " " + restoreId);
    }

    public void setPushRegistrationToken(String token) {
        record("setPushRegistrationToken " + token);
    }

    public static boolean isFreshchatNotification(RemoteMessage message) {
        return "freshchat".equals(message.getData().get("source"));
    }

    /**
     * Only records the message; the real SDK shows the chat notification for it.
     */
    public void handleFcmMessage(RemoteMessage message) {
        record("handleFcmMessage " + message.getMessageId() + " " + message.getData());
    }

    /**
     * Starts an app-local Intent with the options as extras, where the real SDK opens its own FAQ
     * screen.
     */
    public static void showFAQs(Context context, FaqOptions options) {
        record("showFAQs " + options);
        Intent intent = new Intent(ACTION_FAQ);
        intent.setPackage(context.getPackageName());
        intent.putExtra("categoriesAsGrid", options.categoriesAsGrid);
        intent.putExtra("contactUsOnAppBar", options.contactUsOnAppBar);
        intent.putExtra("contactUsOnFaqScreens", options.contactUsOnFaqScreens);
        intent.putExtra("contactUsOnFaqNotHelpful", options.contactUsOnFaqNotHelpful);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void showConversations(Context context) {
        record("showConversations");
        Intent intent = new Intent(ACTION_CONVERSATIONS);
        intent.setPackage(context.getPackageName());
        if (sInstance != null && sInstance.mExternalId != null) {
            intent.putExtra("externalId", sInstance.mExternalId);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static void record(String call) {
        calls.add(call);
        Log.i("Freshchat", call);
    }
}
