// Stand-in for Unity's UnityPlayer: not the real Unity engine; UnitySendMessage only logs each
// message and keeps it in MESSAGES so a run or test can read what reached the game.
package com.unity3d.player;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {
    /** Each message that reached the game: {gameObject, methodName, message}. */
    public static final List<String[]> MESSAGES = Collections.synchronizedList(new ArrayList<String[]>());

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.i("UnityPlayer", gameObject + "." + methodName + "(" + message + ")");
        MESSAGES.add(new String[]{gameObject, methodName, message});
    }
}
