// Stand-in for the game engine's script bridge (the engine is not part of this project).
// Messages to the script are logged under the tag "JsbBridge"; callByScript plays the script's side.
package com.cocos.lib;

import android.util.Log;

public class JsbBridge {
    public interface ICallback {
        void onScript(String arg0, String arg1);
    }

    private static ICallback callback = null;

    public static void setCallback(ICallback cb) {
        callback = cb;
    }

    public static void sendToScript(String arg0) {
        sendToScript(arg0, "");
    }

    public static void sendToScript(String arg0, String arg1) {
        Log.i("JsbBridge", arg0 + " " + arg1);
    }

    /** The engine's side: a message from the script reaches the callback the app set. */
    public static void callByScript(String arg0, String arg1) {
        if (callback != null) {
            callback.onScript(arg0, arg1);
        }
    }
}
