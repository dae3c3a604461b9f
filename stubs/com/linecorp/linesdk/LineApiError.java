/*
 * Stand-in for the LINE SDK's com.linecorp.linesdk.LineApiError: why a LINE login failed (the
 * message the login screen handed back).
 */
package com.linecorp.linesdk;

public class LineApiError {

    private final String message;

    public LineApiError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
