/*
 * Stand-in for Google Play services' com.google.android.gms.common.api.ApiException: a failed Play
 * services call, with its status code (e.g. 12501 when the user cancelled sign-in). A checked
 * exception, as the callers catch it.
 */
package com.google.android.gms.common.api;

public class ApiException extends Exception {

    private final int statusCode;

    public ApiException(int statusCode, String statusMessage) {
        super(statusCode + ": " + (statusMessage != null ? statusMessage : ""));
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
