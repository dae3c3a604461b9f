/*
 * Stand-in for Twitter Kit's com.twitter.sdk.android.core.identity.TwitterLoginButton: the Twitter
 * login button inflated from the third-login layout.
 *
 * A click starts the login screen for result from the button's activity: an Intent with action
 * ACTION_LOGIN and the app's consumer key (EXTRA_CONSUMER_KEY), with request code REQUEST_CODE
 * (140). The host hands every activity result to onActivityResult, which takes only that code:
 * - RESULT_CANCELED: the callback's failure.
 * - RESULT_OK with EXTRA_ERROR (String): failure with that message.
 * - RESULT_OK with EXTRA_TOKEN and EXTRA_SECRET (Strings), EXTRA_USER_ID (long), EXTRA_USER_NAME and
 *   EXTRA_PROFILE_IMAGE_URL (Strings): that session becomes TwitterCore's active session, then the
 *   callback's success. Without a token or secret: failure.
 * No network: the account is the one the screen handed back.
 */
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.Button;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterLoginButton extends Button {

    /** Request code of the login screen. */
    public static final int REQUEST_CODE = 140;
    /** Action of the login screen's Intent. */
    public static final String ACTION_LOGIN = "com.twitter.sdk.android.core.LOGIN";
    /** Request extra: the app's consumer key (String). */
    public static final String EXTRA_CONSUMER_KEY = "consumer_key";
    /** Result extras (Strings, but EXTRA_USER_ID a long). */
    public static final String EXTRA_TOKEN = "token";
    public static final String EXTRA_SECRET = "secret";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_USER_NAME = "user_name";
    public static final String EXTRA_PROFILE_IMAGE_URL = "profile_image_url";
    public static final String EXTRA_ERROR = "error";

    private Callback<TwitterSession> callback;

    public TwitterLoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Callback<TwitterSession> getCallback() {
        return callback;
    }

    public void setCallback(Callback<TwitterSession> callback) {
        this.callback = callback;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putExtra(EXTRA_CONSUMER_KEY, TwitterCore.getInstance().getAuthConfig().getConsumerKey());
        findActivity(getContext()).startActivityForResult(intent, REQUEST_CODE);
        return true;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || callback == null) {
            return;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.failure(new TwitterException("Authorization failed, request was canceled."));
            return;
        }
        String error = data != null ? data.getStringExtra(EXTRA_ERROR) : "The login screen handed back no result";
        if (error != null) {
            callback.failure(new TwitterException(error));
            return;
        }
        String token = data.getStringExtra(EXTRA_TOKEN);
        String secret = data.getStringExtra(EXTRA_SECRET);
        if (token == null || secret == null) {
            callback.failure(new TwitterException("The login screen handed back no session"));
            return;
        }
        TwitterSession session = new TwitterSession(new TwitterAuthToken(token, secret),
                data.getLongExtra(EXTRA_USER_ID, 0L), data.getStringExtra(EXTRA_USER_NAME),
                data.getStringExtra(EXTRA_PROFILE_IMAGE_URL));
        TwitterCore.getInstance().getSessionManager().setActiveSession(session);
        callback.success(new Result<>(session));
    }

    private static Activity findActivity(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }
}
