package com.ixlatia.y2datasdk.platform.config;

/**
 * Settings of the data SDK. baseUrl is filled by SdkInitializer from the string resource
 * y2data_base_url of the app the SDK is given.
 */
public class Constants {
    /**
     * Shows the server address on init and turns on Logger; read by Logger once at class load.
     */
    public static boolean debugMode = false;

    /**
     * Address of the data server; a report of type t is posted to baseUrl + t.
     */
    public static String baseUrl;
}
