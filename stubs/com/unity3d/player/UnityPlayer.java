package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Unity engine's player (the engine is not rebuilt here). It is the player view,
 * holds the activity that hosts it, and takes the messages the Java side sends to the game: each
 * UnitySendMessage is logged and kept in order in {@link #messages} as {object, method, message},
 * where the game's side (the start command, the tests) reads it.
 */
public class UnityPlayer extends FrameLayout {
    public static Activity currentActivity;
    public static final List<String[]> messages = Collections.synchronizedList(new ArrayList<String[]>());

    public UnityPlayer(Context context) {
        super(context);
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", "UnitySendMessage " + gameObject + "." + method + "(" + message + ")");
        messages.add(new String[]{gameObject, method, message});
    }
}
