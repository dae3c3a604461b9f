/*
 * Stand-in for Google Play services' com.google.android.gms.auth.api.signin.GoogleSignIn: Google
 * sign-in.
 *
 * GoogleSignInClient.getSignInIntent() is the sign-in screen's Intent: action ACTION_SIGN_IN, with
 * what the options ask for (EXTRA_SERVER_CLIENT_ID, String, when an id token was asked for;
 * EXTRA_REQUEST_EMAIL and EXTRA_REQUEST_PROFILE, booleans). The project starts it for result and
 * hands the result Intent to getSignedInAccountFromIntent, which reads the account from it:
 * - EXTRA_ID (String), with EXTRA_DISPLAY_NAME, EXTRA_ID_TOKEN, EXTRA_PHOTO_URL (Strings, the last
 *   an address): a successful task with that account, which also becomes the last signed-in one.
 * - no EXTRA_ID, or no Intent at all (what a cancelled screen hands back with RESULT_CANCELED): a
 *   task failed with ApiException, status EXTRA_STATUS_CODE (int, default 12501, sign-in
 *   cancelled) and message EXTRA_ERROR (String).
 * No network: the account is the one the screen handed back.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class GoogleSignIn {

    /** Action of the sign-in screen's Intent. */
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.SIGN_IN";
    /** Request extras. */
    public static final String EXTRA_SERVER_CLIENT_ID = "server_client_id";
    public static final String EXTRA_REQUEST_EMAIL = "request_email";
    public static final String EXTRA_REQUEST_PROFILE = "request_profile";
    /** Result extras (Strings, but EXTRA_STATUS_CODE an int). */
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_DISPLAY_NAME = "display_name";
    public static final String EXTRA_ID_TOKEN = "id_token";
    public static final String EXTRA_PHOTO_URL = "photo_url";
    public static final String EXTRA_STATUS_CODE = "status_code";
    public static final String EXTRA_ERROR = "error";

    /** Status code of a sign-in the user cancelled. */
    public static final int SIGN_IN_CANCELLED = 12501;

    private static volatile GoogleSignInAccount lastSignedInAccount;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        TaskCompletionSource<GoogleSignInAccount> source = new TaskCompletionSource<>();
        if (data == null || data.getStringExtra(EXTRA_ID) == null) {
            int statusCode = data != null ? data.getIntExtra(EXTRA_STATUS_CODE, SIGN_IN_CANCELLED) : SIGN_IN_CANCELLED;
            String message = data != null ? data.getStringExtra(EXTRA_ERROR) : null;
            source.setException(new ApiException(statusCode, message));
        } else {
            String photoUrl = data.getStringExtra(EXTRA_PHOTO_URL);
            GoogleSignInAccount account = new GoogleSignInAccount(data.getStringExtra(EXTRA_ID),
                    data.getStringExtra(EXTRA_DISPLAY_NAME), data.getStringExtra(EXTRA_ID_TOKEN),
                    photoUrl != null ? Uri.parse(photoUrl) : null);
            lastSignedInAccount = account;
            source.setResult(account);
        }
        return source.getTask();
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastSignedInAccount;
    }

    static void signedOut() {
        lastSignedInAccount = null;
    }
}
