/*
 * Stand-in for AppsFlyer's in-app event parameter names.
 */
package com.appsflyer;

public class AFInAppEventParameterName {
    public static final String REVENUE = "af_revenue";
    public static final String CURRENCY = "af_currency";
}
