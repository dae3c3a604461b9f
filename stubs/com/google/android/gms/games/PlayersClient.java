/*
 * Stand-in for Google Play Games' com.google.android.gms.games.PlayersClient: the current player is
 * the one of the Google account the client was made for. Without an account the task fails with
 * ApiException status 4 (sign-in required), as the real one does.
 */
package com.google.android.gms.games;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class PlayersClient {

    private final GoogleSignInAccount account;

    PlayersClient(GoogleSignInAccount account) {
        this.account = account;
    }

    public Task<Player> getCurrentPlayer() {
        TaskCompletionSource<Player> source = new TaskCompletionSource<>();
        if (account == null) {
            source.setException(new ApiException(4, "sign-in required"));
        } else {
            source.setResult(new AccountPlayer(account));
        }
        return source.getTask();
    }

    /** The player of a signed-in account. */
    private static final class AccountPlayer implements Player {

        private final GoogleSignInAccount account;

        AccountPlayer(GoogleSignInAccount account) {
            this.account = account;
        }
    }
}
