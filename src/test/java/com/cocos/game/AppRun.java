/*
 * Replays a file of script messages against the real launch path and the local AdServer, pumping
 * the main looper after each message. Any permission request the app makes is granted at once, as
 * if the user allowed it. No assertions are made; the run is read from the log output.
 */
package com.cocos.game;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import com.cocos.lib.JsbBridge;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import adserver.AdServer;

/**
 * Starts the app under Robolectric and plays a script: each line "name payload" of the file named
 * by -Dscript is a message from the game script. mvn -B test -Dtest=AppRun -Dscript=FILE
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {
    @Test
    public void run() throws Exception {
        // Sends every ShadowLog line to standard output, which is the only result this run
        // produces.
        ShadowLog.stream = System.out;
        AdServer server = AdServer.start();
        System.setProperty("tapad.host", server.url());
        AppActivity app = TestGame.launch();
        ShadowActivity.PermissionsRequest answered = null;
        for (String line : Files.readAllLines(Paths.get(System.getProperty("script")))) {
            // The limit of 2 keeps spaces inside the payload, so "pay {a b}" gives name "pay" and
            // payload "{a b}". A line with no space gives an empty payload.
            String[] message = line.split(" ", 2);
            JsbBridge.callByScript(message[0], message.length > 1 ? message[1] : "");
            shadowOf(getMainLooper()).idle();
            // the user allows what the app asks for
            ShadowActivity.PermissionsRequest request = shadowOf(app).getLastRequestedPermission();
            // getLastRequestedPermission keeps returning the same object, so the identity check
            // answers each request only once across later lines.
            if (request != null && request != answered) {
                answered = request;
                shadowOf(app.getApplication()).grantPermissions(request.requestedPermissions);
                // The new int array is all zeros, which is PERMISSION_GRANTED for every permission
                // asked.
                int[] results = new int[request.requestedPermissions.length];
                app.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                shadowOf(getMainLooper()).idle();
            }
        }
        // replies that come from background threads
        for (int i = 0; i < 50; i++) {
            Thread.sleep(100);
            shadowOf(getMainLooper()).idle();
        }
        server.stop();
    }
}
