/*
 * Stand-in for Google Play Games' com.google.android.gms.games.Player: a Play Games player. The
 * project only names the type.
 */
package com.google.android.gms.games;

public interface Player {
}
