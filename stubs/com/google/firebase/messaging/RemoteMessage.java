/*
 * Stand-in for Firebase Cloud Messaging's RemoteMessage: one push message, its id and its data map.
 * It is built from the extras of the intent that delivers the message (see FirebaseMessagingService).
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
    static final String EXTRA_MESSAGE_ID = "google.message_id";

    private final String mMessageId;
    private final Map<String, String> mData = new HashMap<>();

    /** The message id is the "google.message_id" extra; every other string extra is data. */
    public RemoteMessage(Bundle bundle) {
        mMessageId = bundle.getString(EXTRA_MESSAGE_ID);
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (!EXTRA_MESSAGE_ID.equals(key) && value instanceof String) {
                mData.put(key, (String) value);
            }
        }
    }

    public Map<String, String> getData() {
        return mData;
    }

    public String getMessageId() {
        return mMessageId;
    }
}
