/*
 * Checks that NativeCommonCall.init asks for the storage permission and does not finish until the
 * answer arrives, and that a refusal still completes init and answers the game's onInit.
 */
package com.peltevan.nativesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.peltevan.storage.MTCache;
import com.valvinor.mtjp.Host;
import com.valvinor.mtjp.SdkTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/** A native game's init waits for the storage permission answer, then answers its callback. */
@RunWith(SdkTestRunner.class)
public class NativeCommonCallInitTest {

    @Test
    public void initRunsOnceThePermissionIsAnswered() {
        Host.Game game = new Host.Game();
        game.server.addApp(Host.APP_ID);
        NativeCommonCall.getInstance().init(game.activity, Host.APP_ID, "test-key", "1.0", 0, game);
        // Runs the pending main-thread work; init must still be unfinished because no permission
        // answer has come yet.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(MTCache.getInstance().isInit);

        // The user refuses: init runs all the same.
        Intent request = shadowOf(game.activity).getNextStartedActivityForResult().intent;
        // Built like the system's permission result: a names array and a results array paired by
        // index, here with one denied entry.
        Intent answer = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS,
                        new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(game.activity).receiveResult(request, Activity.RESULT_OK, answer);
        // The game object was passed to init as the callback, so its recorded onInit must show
        // code 0.
        assertEquals("onInit(0, null)", game.await("onInit("));
    }
}
