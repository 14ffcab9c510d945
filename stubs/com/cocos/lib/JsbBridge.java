// Stand-in for the game engine's script bridge (the engine is not part of this project).
// Messages to the script are logged under the tag "JsbBridge"; callByScript plays the script's side.
package com.cocos.lib;

import android.util.Log;

public class JsbBridge {
    public interface ICallback {
        void onScript(String name, String payload);
    }

    private static ICallback callback = null;

    public static void setCallback(ICallback cb) {
        callback = cb;
    }

    public static void sendToScript(String name) {
        sendToScript(name, "");
    }

    public static void sendToScript(String name, String payload) {
        Log.i("JsbBridge", name + " " + payload);
    }

    /** The engine's side: a message from the script reaches the callback the app set. */
    public static void callByScript(String name, String payload) {
        if (callback != null) {
            callback.onScript(name, payload);
        }
    }
}
