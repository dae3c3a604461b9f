/*
 * Stand-in for the Facebook SDK's com.facebook.internal.CallbackManagerImpl: the CallbackManager
 * that CallbackManager.Factory.create() returns. LoginManager and ShareDialog register here, each
 * under the request code with which they start their screen for result.
 */
package com.facebook.internal;

import android.content.Intent;

import com.facebook.CallbackManager;

import java.util.HashMap;
import java.util.Map;

public final class CallbackManagerImpl implements CallbackManager {

    /** Request code of the login screen (LoginManager.logInWithReadPermissions). */
    public static final int LOGIN_REQUEST_CODE = 0xface;
    /** Request code of the share screen (ShareDialog.show). */
    public static final int SHARE_REQUEST_CODE = 0xface + 1;
    /** Request code of the send-message screen (SendButton click). */
    public static final int MESSAGE_REQUEST_CODE = 0xface + 2;

    public interface Callback {
        boolean onActivityResult(int resultCode, Intent data);
    }

    private final Map<Integer, Callback> callbacks = new HashMap<>();

    public void registerCallback(int requestCode, Callback callback) {
        callbacks.put(requestCode, callback);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback callback = callbacks.get(requestCode);
        return callback != null && callback.onActivityResult(resultCode, data);
    }
}
