/*
 * Stand-in for the Facebook SDK's com.facebook.share.model.ShareVideo: one video to share, given by
 * its local address.
 */
package com.facebook.share.model;

import android.net.Uri;
import android.os.Bundle;

/**
 * Only keeps the local address, not being Parcelable like the SDK's.
 */
public final class ShareVideo extends ShareMedia {

    private final Uri localUrl;

    private ShareVideo(Builder builder) {
        this.localUrl = builder.localUrl;
    }

    @Override
    Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("type", "video");
        ShareContent.putUri(bundle, "local_url", localUrl);
        return bundle;
    }

    public static final class Builder {

        private Uri localUrl;

        public Builder setLocalUrl(Uri localUrl) {
            this.localUrl = localUrl;
            return this;
        }

        public ShareVideo build() {
            return new ShareVideo(this);
        }
    }
}
