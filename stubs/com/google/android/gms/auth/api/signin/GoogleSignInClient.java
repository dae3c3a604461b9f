/*
 * Stand-in for Google Play services' com.google.android.gms.auth.api.signin.GoogleSignInClient: the
 * sign-in screen's Intent (extras listed in GoogleSignIn) and sign-out, which forgets the last
 * signed-in account.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class GoogleSignInClient {

    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        Intent intent = new Intent(GoogleSignIn.ACTION_SIGN_IN);
        if (options.serverClientId != null) {
            intent.putExtra(GoogleSignIn.EXTRA_SERVER_CLIENT_ID, options.serverClientId);
        }
        intent.putExtra(GoogleSignIn.EXTRA_REQUEST_EMAIL, options.requestEmail);
        intent.putExtra(GoogleSignIn.EXTRA_REQUEST_PROFILE, options.requestProfile);
        return intent;
    }

    /**
     * Completes at once and only forgets the last account held here, unlike Play services, whose
     * sign-out finishes asynchronously.
     */
    public Task<Void> signOut() {
        GoogleSignIn.signedOut();
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        source.setResult(null);
        return source.getTask();
    }
}
