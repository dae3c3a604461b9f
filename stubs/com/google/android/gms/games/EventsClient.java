/*
 * Stand-in for Google Play Games' com.google.android.gms.games.EventsClient: the events client. The
 * project only declares a field of this type and never makes one.
 */
package com.google.android.gms.games;

public class EventsClient {

    private EventsClient() {
    }
}
