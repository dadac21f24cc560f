package com.unity3d.player;

import android.app.Activity;

/**
 * The game's own shim for the Unity player that store plugins written for Unity expect: they read
 * currentActivity and answer through UnitySendMessage. MelderelGameHub sets both fields, so the
 * messages reach Lua through MelderelGameHubCallback instead of a Unity game object.
 */
public class UnityPlayer {
    /**
     * Receives each message a plugin sends to a Unity game object.
     */
    public interface SendMessageCallback {
        void onSendMessage(String gameObject, String methodName, String methodResult);
    }

    public static Activity currentActivity;
    public static SendMessageCallback sendMessageCallback;

    /**
     * Hands the message to sendMessageCallback; before one is set the message is dropped.
     */
    public static void UnitySendMessage(String gameObject, String methodName, String methodResult) {
        if (sendMessageCallback != null) {
            sendMessageCallback.onSendMessage(gameObject, methodName, methodResult);
        }
    }
}
