/*
 * Stand-in for the Facebook SDK's com.facebook.share.model.ShareContent: the common type of what
 * ShareDialog shows and SendButton sends. toBundle() is the stand-in's own: it is how the dialog and
 * the button hand the content to the share screen (extra ShareDialog.EXTRA_CONTENT). Keys:
 * "content_url", "quote", "ref", "hashtag" (Strings), "media" and "photos" (ArrayLists of media
 * Bundles), "video" (a media Bundle). A media Bundle has "type" ("photo" or "video"); a photo also
 * "bitmap" (Bitmap), "image_url", "caption" (Strings) and "user_generated" (boolean); a video
 * "local_url" (String). Unset values are left out.
 */
package com.facebook.share.model;

import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public abstract class ShareContent {

    public abstract Bundle toBundle();

    static void putUri(Bundle bundle, String key, Uri uri) {
        if (uri != null) {
            bundle.putString(key, uri.toString());
        }
    }

    static void putString(Bundle bundle, String key, String value) {
        if (value != null) {
            bundle.putString(key, value);
        }
    }

    static void putHashtag(Bundle bundle, ShareHashtag hashtag) {
        if (hashtag != null) {
            putString(bundle, "hashtag", hashtag.hashtag);
        }
    }

    static void putMedia(Bundle bundle, String key, List<? extends ShareMedia> media) {
        if (media != null) {
            ArrayList<Bundle> list = new ArrayList<>();
            for (ShareMedia item : media) {
                list.add(item.toBundle());
            }
            bundle.putParcelableArrayList(key, list);
        }
    }
}
