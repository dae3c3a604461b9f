/*
 * Stand-in for the Facebook SDK's com.facebook.applinks.AppLinkData: a deferred deep link, that is
 * a link an ad click left for this install on Facebook's server. The stand-in has no server to ask,
 * so no link is ever deferred: fetchDeferredAppLinkData hands the handler null, on a background
 * thread as the real one answers.
 */
package com.facebook.applinks;

import android.content.Context;
import android.net.Uri;

public class AppLinkData {

    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }

    private final Uri targetUri;

    private AppLinkData(Uri targetUri) {
        this.targetUri = targetUri;
    }

    public static void fetchDeferredAppLinkData(Context context, final CompletionHandler completionHandler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                completionHandler.onDeferredAppLinkDataFetched(null);
            }
        }, "AppLinkData").start();
    }

    public Uri getTargetUri() {
        return targetUri;
    }
}
