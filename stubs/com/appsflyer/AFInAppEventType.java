/*
 * Stand-in for AppsFlyer's in-app event type names.
 */
package com.appsflyer;

public class AFInAppEventType {
    public static final String PURCHASE = "af_purchase";
}
