/*
 * Shared helpers for the Robolectric tests. launch runs the splash, follows the intent it starts
 * and sets up AppActivity with it. sent reads back what the app sent to the script by parsing
 * JsbBridge log lines of the form "name payload". await pumps the main looper for work that
 * finishes on other threads.
 */
package com.cocos.game;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cocos.sdk.GameSplashActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Starts the game as Android does and reads what it sent to the script. */
public class TestGame {
    /**
     * Static and overwritten by every launch, so it always holds the splash of the most recent
     * launch.
     */
    public static ActivityController<GameSplashActivity> splash;

    /** The launcher splash, idled until it opens the game screen, then the game screen itself. */
    public static AppActivity launch() {
        splash = Robolectric.buildActivity(GameSplashActivity.class).setup();
        // Two seconds of looper time lets the splash's delayed work start the next activity before
        // the intent is read.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        // Built with the splash's own intent, so AppActivity receives whatever extras the splash
        // passed.
        return Robolectric.buildActivity(AppActivity.class, next).setup().get();
    }

    /** The payloads of every message of that name sent to the script, in order. */
    public static List<String> sent(String name) {
        List<String> payloads = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JsbBridge")) {
            // The trailing space keeps names that are prefixes of others apart. For example,
            // sent("login") does not pick up "loginCall {...}".
            if (item.msg.startsWith(name + " ")) {
                payloads.add(item.msg.substring(name.length() + 1));
            }
        }
        return payloads;
    }

    /** Idles the main looper until the condition holds or ten seconds pass (background replies). */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        // At most 100 rounds of 100 ms. Each round sleeps so that background threads can post,
        // then runs what they posted.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(getMainLooper()).idle();
        }
        // The condition is checked once more after the loop, so a result that arrives during the
        // last idle still counts.
        return condition.getAsBoolean();
    }
}
