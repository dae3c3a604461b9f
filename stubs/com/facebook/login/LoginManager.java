/*
 * Stand-in for the Facebook SDK's com.facebook.login.LoginManager: Facebook login.
 *
 * logInWithReadPermissions starts the login screen for result: an Intent with action ACTION_LOGIN
 * and the asked permissions (EXTRA_PERMISSIONS, a String ArrayList), with request code
 * CallbackManagerImpl.LOGIN_REQUEST_CODE (0xface). The host hands the screen's result to the
 * CallbackManager given to registerCallback, which reads it here:
 * - RESULT_CANCELED: onCancel().
 * - RESULT_OK with EXTRA_ERROR (String): onError with that message.
 * - RESULT_OK with EXTRA_ACCESS_TOKEN (String) and EXTRA_USER_ID (String), plus EXTRA_NAME (String)
 *   and EXTRA_PICTURE_URL (String, an address): the current AccessToken and Profile are set from
 *   them, then onSuccess(LoginResult).
 * - RESULT_OK without a token or user id: onError.
 * No network: the account is the one the screen handed back.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.internal.CallbackManagerImpl;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {

    /** Action of the login screen's Intent. */
    public static final String ACTION_LOGIN = "com.facebook.login.LOGIN";
    /** Request extra: the read permissions asked for (String ArrayList). */
    public static final String EXTRA_PERMISSIONS = "permissions";
    /** Result extras (Strings). */
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_NAME = "name";
    public static final String EXTRA_ACCESS_TOKEN = "access_token";
    public static final String EXTRA_PICTURE_URL = "picture_url";
    public static final String EXTRA_ERROR = "error";

    private static LoginManager instance;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.LOGIN_REQUEST_CODE,
                new CallbackManagerImpl.Callback() {
                    @Override
                    public boolean onActivityResult(int resultCode, Intent data) {
                        return LoginManager.this.onActivityResult(resultCode, data, callback);
                    }
                });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(permissions));
        activity.startActivityForResult(intent, CallbackManagerImpl.LOGIN_REQUEST_CODE);
    }

    private boolean onActivityResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
            return true;
        }
        if (data == null) {
            callback.onError(new FacebookException("The login screen handed back no result"));
            return true;
        }
        String error = data.getStringExtra(EXTRA_ERROR);
        if (error != null) {
            callback.onError(new FacebookException(error));
            return true;
        }
        String token = data.getStringExtra(EXTRA_ACCESS_TOKEN);
        String userId = data.getStringExtra(EXTRA_USER_ID);
        if (token == null || userId == null) {
            callback.onError(new FacebookException("The login screen handed back no account"));
            return true;
        }
        String picture = data.getStringExtra(EXTRA_PICTURE_URL);
        AccessToken accessToken = new AccessToken(token);
        AccessToken.setCurrentAccessToken(accessToken);
        Profile.setCurrentProfile(new Profile(userId, data.getStringExtra(EXTRA_NAME),
                picture != null ? Uri.parse(picture) : null));
        callback.onSuccess(new LoginResult(accessToken));
        return true;
    }
}
