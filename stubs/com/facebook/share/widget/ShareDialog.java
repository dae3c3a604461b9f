/*
 * Stand-in for the Facebook SDK's com.facebook.share.widget.ShareDialog: Facebook's share screen.
 *
 * show() starts the share screen for result: an Intent with action ACTION_SHARE, the content as a
 * Bundle (EXTRA_CONTENT, keys listed in ShareContent) and the mode's name (EXTRA_MODE), with
 * request code CallbackManagerImpl.SHARE_REQUEST_CODE (0xface + 1). The host hands the screen's
 * result to the CallbackManager given to registerCallback, which reads it here:
 * - RESULT_CANCELED: onCancel().
 * - RESULT_OK with EXTRA_ERROR (String): onError with that message.
 * - RESULT_OK otherwise: onSuccess, with the shared post's id from EXTRA_POST_ID (String; may be
 *   absent, as when the user gave no publish permission).
 * SendButton's send screen uses ACTION_SEND and the same EXTRA_CONTENT, and its result reaches the
 * callback given to SendButton.registerCallback in the same way.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

public class ShareDialog {

    /** Action of the share screen's Intent. */
    public static final String ACTION_SHARE = "com.facebook.share.SHARE";
    /** Action of the send-message screen's Intent (SendButton). */
    public static final String ACTION_SEND = "com.facebook.share.SEND";
    /** Request extras: the content (Bundle) and the mode's name (String). */
    public static final String EXTRA_CONTENT = "content";
    public static final String EXTRA_MODE = "mode";
    /** Result extras (Strings). */
    public static final String EXTRA_POST_ID = "post_id";
    public static final String EXTRA_ERROR = "error";

    public enum Mode {
        AUTOMATIC
    }

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.SHARE_REQUEST_CODE,
                resultCallback(callback));
    }

    /** Reads the share or send screen's result for the callback (see the header). */
    static CallbackManagerImpl.Callback resultCallback(final FacebookCallback<Sharer.Result> callback) {
        return new CallbackManagerImpl.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_CANCELED) {
                    callback.onCancel();
                } else if (data != null && data.getStringExtra(EXTRA_ERROR) != null) {
                    callback.onError(new FacebookException(data.getStringExtra(EXTRA_ERROR)));
                } else {
                    callback.onSuccess(new Sharer.Result(data != null ? data.getStringExtra(EXTRA_POST_ID) : null));
                }
                return true;
            }
        };
    }

    public void show(ShareContent content) {
        show(content, Mode.AUTOMATIC);
    }

    public void show(ShareContent content, Mode mode) {
        Intent intent = new Intent(ACTION_SHARE);
        intent.putExtra(EXTRA_CONTENT, content.toBundle());
        intent.putExtra(EXTRA_MODE, mode.name());
        activity.startActivityForResult(intent, CallbackManagerImpl.SHARE_REQUEST_CODE);
    }
}
