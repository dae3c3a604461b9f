/*
 * Stand-in for the Facebook SDK's com.facebook.share.model.ShareVideoContent: a video to send.
 */
package com.facebook.share.model;

import android.os.Bundle;

/**
 * Holds only the video; the SDK's also takes title, description, preview photo.
 */
public final class ShareVideoContent extends ShareContent {

    private final ShareVideo video;

    private ShareVideoContent(Builder builder) {
        this.video = builder.video;
    }

    @Override
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        if (video != null) {
            bundle.putBundle("video", video.toBundle());
        }
        return bundle;
    }

    public static final class Builder {

        private ShareVideo video;

        public Builder setVideo(ShareVideo video) {
            this.video = video;
            return this;
        }

        public ShareVideoContent build() {
            return new ShareVideoContent(this);
        }
    }
}
