/*
 * CacheStore kept in the app's private "tapad_cache" preferences file.
 */
package com.tapsdk.tapad.internal.cache;

import android.content.Context;
import android.content.SharedPreferences;

public class DefaultCacheStore implements CacheStore {
    private final SharedPreferences preferences;

    public DefaultCacheStore(Context context) {
        preferences = context.getSharedPreferences("tapad_cache", Context.MODE_PRIVATE);
    }

    @Override
    public void put(String key, String value) {
        // apply writes to disk in the background: a get right after put sees the value, but a
        // crash before the write can lose it.
        preferences.edit().putString(key, value).apply();
    }

    @Override
    public String get(String key) {
        // The "" default keeps CacheStore's missing-key rule.
        return preferences.getString(key, "");
    }

    @Override
    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
