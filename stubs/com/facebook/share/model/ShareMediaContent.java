/*
 * Stand-in for the Facebook SDK's com.facebook.share.model.ShareMediaContent: photos and videos to
 * share together, with a link, ref and hashtag.
 */
package com.facebook.share.model;

import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the SDK's Parcelable version, this one only holds its builder's values for toBundle;
 * setMedia copies the given list, so later changes to it are not seen.
 */
public final class ShareMediaContent extends ShareContent {

    private final List<ShareMedia> media;
    private final Uri contentUrl;
    private final String ref;
    private final ShareHashtag hashtag;

    private ShareMediaContent(Builder builder) {
        this.media = builder.media;
        this.contentUrl = builder.contentUrl;
        this.ref = builder.ref;
        this.hashtag = builder.hashtag;
    }

    @Override
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        putMedia(bundle, "media", media);
        putUri(bundle, "content_url", contentUrl);
        putString(bundle, "ref", ref);
        putHashtag(bundle, hashtag);
        return bundle;
    }

    public static final class Builder {

        private List<ShareMedia> media;
        private Uri contentUrl;
        private String ref;
        private ShareHashtag hashtag;

        public Builder setMedia(List<ShareMedia> media) {
            this.media = media != null ? new ArrayList<>(media) : null;
            return this;
        }

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public Builder setRef(String ref) {
            this.ref = ref;
            return this;
        }

        public Builder setShareHashtag(ShareHashtag hashtag) {
            this.hashtag = hashtag;
            return this;
        }

        public ShareMediaContent build() {
            return new ShareMediaContent(this);
        }
    }
}
