/*
 * Passes an object name, a method name and a message straight to UnityPlayer.UnitySendMessage.
 */
package com.solnevik.core;

import com.unity3d.player.UnityPlayer;

/**
 * 向Unity发送消息
 */
public class UnityPlayerBridge {

    public static void sendMsg(String object, String method, String message) {
        UnityPlayer.UnitySendMessage(object, method, message);
    }
}
