/*
 * Stand-in for the Facebook SDK's com.facebook.share.model.SharePhoto: one photo to share, given as
 * a bitmap or an address, with its caption.
 */
package com.facebook.share.model;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

/**
 * Unlike the SDK's Parcelable SharePhoto, this one only keeps its builder's values for toBundle,
 * and writes user_generated even when it is false.
 */
public final class SharePhoto extends ShareMedia {

    private final Bitmap bitmap;
    private final Uri imageUrl;
    private final String caption;
    private final boolean userGenerated;

    private SharePhoto(Builder builder) {
        this.bitmap = builder.bitmap;
        this.imageUrl = builder.imageUrl;
        this.caption = builder.caption;
        this.userGenerated = builder.userGenerated;
    }

    @Override
    Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("type", "photo");
        if (bitmap != null) {
            bundle.putParcelable("bitmap", bitmap);
        }
        ShareContent.putUri(bundle, "image_url", imageUrl);
        ShareContent.putString(bundle, "caption", caption);
        bundle.putBoolean("user_generated", userGenerated);
        return bundle;
    }

    public static final class Builder {

        private Bitmap bitmap;
        private Uri imageUrl;
        private String caption;
        private boolean userGenerated;

        public Builder setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public Builder setImageUrl(Uri imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public Builder setCaption(String caption) {
            this.caption = caption;
            return this;
        }

        public Builder setUserGenerated(boolean userGenerated) {
            this.userGenerated = userGenerated;
            return this;
        }

        public SharePhoto build() {
            return new SharePhoto(this);
        }
    }
}
