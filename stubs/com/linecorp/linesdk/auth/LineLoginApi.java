/*
 * Stand-in for the LINE SDK's com.linecorp.linesdk.auth.LineLoginApi: LINE login.
 *
 * getLoginIntent is the login screen's Intent: action ACTION_LOGIN with the channel id
 * (EXTRA_CHANNEL_ID). The project starts it for result and hands the result Intent to
 * getLoginResultFromIntent, which reads the account from it:
 * - EXTRA_USER_ID and EXTRA_ACCESS_TOKEN, with EXTRA_DISPLAY_NAME and EXTRA_PICTURE_URL (Strings,
 *   the last an address, may be absent): SUCCESS with that profile and credential.
 * - EXTRA_ERROR (String): INTERNAL_ERROR with that message.
 * - no account, or no Intent at all (what a cancelled screen hands back with RESULT_CANCELED):
 *   CANCEL.
 * No network: the account is the one the screen handed back.
 */
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineProfile;

public class LineLoginApi {

    /** Action of the login screen's Intent. */
    public static final String ACTION_LOGIN = "com.linecorp.linesdk.LOGIN";
    /** Request extra: the LINE channel id (String). */
    public static final String EXTRA_CHANNEL_ID = "channel_id";
    /** Result extras (Strings). */
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_DISPLAY_NAME = "display_name";
    public static final String EXTRA_PICTURE_URL = "picture_url";
    public static final String EXTRA_ACCESS_TOKEN = "access_token";
    public static final String EXTRA_ERROR = "error";

    public static Intent getLoginIntent(Context context, String channelId) {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putExtra(EXTRA_CHANNEL_ID, channelId);
        return intent;
    }

    public static LineLoginResult getLoginResultFromIntent(Intent data) {
        if (data != null && data.getStringExtra(EXTRA_ERROR) != null) {
            return new LineLoginResult(LineApiResponseCode.INTERNAL_ERROR, null, null,
                    new LineApiError(data.getStringExtra(EXTRA_ERROR)));
        }
        if (data == null || data.getStringExtra(EXTRA_USER_ID) == null || data.getStringExtra(EXTRA_ACCESS_TOKEN) == null) {
            return new LineLoginResult(LineApiResponseCode.CANCEL, null, null, new LineApiError("The login was cancelled"));
        }
        String pictureUrl = data.getStringExtra(EXTRA_PICTURE_URL);
        LineProfile profile = new LineProfile(data.getStringExtra(EXTRA_USER_ID), data.getStringExtra(EXTRA_DISPLAY_NAME),
                pictureUrl != null ? Uri.parse(pictureUrl) : null);
        LineCredential credential = new LineCredential(new LineAccessToken(data.getStringExtra(EXTRA_ACCESS_TOKEN)));
        return new LineLoginResult(LineApiResponseCode.SUCCESS, profile, credential, new LineApiError(null));
    }
}
