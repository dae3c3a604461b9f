/*
 * Stand-in for the Facebook SDK's com.facebook.share.model.ShareLinkContent: a link to share, with
 * its quote, ref and hashtag.
 */
package com.facebook.share.model;

import android.net.Uri;
import android.os.Bundle;

/**
 * Unlike the SDK's ShareLinkContent, which is Parcelable, this one only holds its builder's values
 * and flattens them through toBundle.
 */
public final class ShareLinkContent extends ShareContent {

    private final Uri contentUrl;
    private final String quote;
    private final String ref;
    private final ShareHashtag hashtag;

    private ShareLinkContent(Builder builder) {
        this.contentUrl = builder.contentUrl;
        this.quote = builder.quote;
        this.ref = builder.ref;
        this.hashtag = builder.hashtag;
    }

    @Override
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        putUri(bundle, "content_url", contentUrl);
        putString(bundle, "quote", quote);
        putString(bundle, "ref", ref);
        putHashtag(bundle, hashtag);
        return bundle;
    }

    public static final class Builder {

        private Uri contentUrl;
        private String quote;
        private String ref;
        private ShareHashtag hashtag;

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public Builder setQuote(String quote) {
            this.quote = quote;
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

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
