package mtp.peltevan.com.overseas.push;

import android.util.Log;

import com.freshchat.consumer.sdk.Freshchat;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.peltevan.storage.util.LogUtil;

import mtp.peltevan.com.overseas.push.identity.PushUserIdentityManager;

/**
 * Receives InstanceID token refreshes and hands each new token to Freshchat and then to the push
 * identity manager.
 */
public class PeltevanInstanceIdService extends FirebaseInstanceIdService {
    private static final String TAG = "InstanceIdService";

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("TAG","google 服务已启动");
    }

    /**
     * Called if the InstanceID token is updated, including when it is initially generated.
     * Passes the new token to Freshchat and to the push identity manager.
     */
    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        LogUtil.log("Refreshed token: " + refreshedToken);
        // The token is null while the instance id is not ready yet; the logger refuses a null message.
        Log.e("Refreshed token", String.valueOf(refreshedToken));
        // Freshchat gets the same token as the identity manager.
        Freshchat.getInstance(this).setPushRegistrationToken(refreshedToken);
        sendRegistrationToServer(refreshedToken);
    }
    /**
     * The token goes to the identity manager unchanged, with no check for null.
     */
    private void sendRegistrationToServer(String token) {
        PushUserIdentityManager.getInstance().refreshUserToken(token);
    }
}
