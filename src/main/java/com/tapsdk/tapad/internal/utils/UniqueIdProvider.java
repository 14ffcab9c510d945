/*
 * Gives a random UUID that is made once and kept in "tapad_id" preferences.
 */
package com.tapsdk.tapad.internal.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.tapsdk.tapad.AppContextHolder;

import java.util.UUID;

/**
 * An id made once per install and kept in the app's preferences.
 */
public enum UniqueIdProvider {
    INSTANCE;

    private String id;

    /**
     * Synchronized so that concurrent first calls make one UUID instead of two competing ones.
     */
    public synchronized String getId() {
        // Preferences are read once per process, and AppContextHolder.appContext must already be
        // set.
        if (id == null) {
            SharedPreferences preferences = AppContextHolder.appContext.getSharedPreferences("tapad_id", Context.MODE_PRIVATE);
            id = preferences.getString("unique_id", "");
            if (id.isEmpty()) {
                id = UUID.randomUUID().toString();
                // apply writes in the background; if the process dies first, the next launch makes
                // a new id.
                preferences.edit().putString("unique_id", id).apply();
            }
        }
        return id;
    }
}
