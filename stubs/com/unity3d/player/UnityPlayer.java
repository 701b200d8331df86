// Stand-in for the Unity engine's UnityPlayer, which can't be had here: no scenes, no engine.
// UnitySendMessage logs what the game would receive (tag "UnityPlayer").
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("UnityPlayer", gameObject + "." + method + "(" + message + ")");
    }
}
