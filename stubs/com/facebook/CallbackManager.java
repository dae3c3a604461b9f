/*
 * Stand-in for the Facebook SDK's com.facebook.CallbackManager: the host activity hands it every
 * activity result, and it passes each one to the callback registered for that request code (the
 * login's or the share dialog's, see com.facebook.internal.CallbackManagerImpl).
 */
package com.facebook;

import android.content.Intent;

import com.facebook.internal.CallbackManagerImpl;

public interface CallbackManager {

    /**
     * Returns true when a callback was registered for requestCode and took the result.
     */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {

        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}
