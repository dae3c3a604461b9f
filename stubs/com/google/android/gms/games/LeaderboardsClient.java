/*
 * Stand-in for Google Play Games' com.google.android.gms.games.LeaderboardsClient: the leaderboards client. The
 * project only declares a field of this type and never makes one.
 */
package com.google.android.gms.games;

public class LeaderboardsClient {

    private LeaderboardsClient() {
    }
}
