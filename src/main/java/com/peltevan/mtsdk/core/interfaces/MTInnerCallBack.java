package com.peltevan.mtsdk.core.interfaces;

/**
 * Callback inside the SDK, kept in MTCache beside the game's MTSDKCallback.
 */
public interface MTInnerCallBack {
}
