/*
 * Stand-in for the Facebook SDK's com.facebook.share.model.SharePhotoContent: photos to send.
 */
package com.facebook.share.model;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Only collects photos for toBundle; the SDK's builder also has addPhoto.
 */
public final class SharePhotoContent extends ShareContent {

    private final List<SharePhoto> photos;

    private SharePhotoContent(Builder builder) {
        this.photos = builder.photos;
    }

    @Override
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        putMedia(bundle, "photos", photos);
        return bundle;
    }

    public static final class Builder {

        private List<SharePhoto> photos;

        public Builder setPhotos(List<SharePhoto> photos) {
            this.photos = photos != null ? new ArrayList<>(photos) : null;
            return this;
        }

        public SharePhotoContent build() {
            return new SharePhotoContent(this);
        }
    }
}
