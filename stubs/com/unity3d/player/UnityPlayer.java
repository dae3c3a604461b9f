/*
 * Stand-in for Unity's UnityPlayer: UnitySendMessage would hand a message to a game object's
 * script; here each message is recorded in `calls` as "gameObject method message" and logged.
 */
package com.unity3d.player;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        String call = gameObject + " " + methodName + " " + message;
        calls.add(call);
        Log.i("Unity", call);
    }
}
