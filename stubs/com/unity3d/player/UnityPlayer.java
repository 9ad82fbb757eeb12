// Stand-in for Unity's player (the engine is not rebuilt): the current activity, and the messages
// that the Android side sends back to the game's objects, printed one a line.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        // This only prints the message, while Unity delivers it to the game object.
        System.out.println("UnitySendMessage " + gameObject + " " + method + " " + message);
    }
}
