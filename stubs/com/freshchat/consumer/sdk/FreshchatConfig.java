/*
 * Stand-in for Freshchat's FreshchatConfig: the app id and key the chat service is set up with,
 * and whether users may attach camera or gallery pictures.
 */
package com.freshchat.consumer.sdk;

public class FreshchatConfig {
    final String appId;
    final String appKey;
    boolean cameraCaptureEnabled;
    boolean gallerySelectionEnabled;

    public FreshchatConfig(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    public FreshchatConfig setCameraCaptureEnabled(boolean enabled) {
        cameraCaptureEnabled = enabled;
        return this;
    }

    public FreshchatConfig setGallerySelectionEnabled(boolean enabled) {
        gallerySelectionEnabled = enabled;
        return this;
    }

    @Override
    public String toString() {
        return "{appId=" + appId + ", camera=" + cameraCaptureEnabled + ", gallery=" + gallerySelectionEnabled + "}";
    }
}
