package com.tapsdk.tapad.internal.cache;

/**
 * String key-value store; get gives "" for a missing key.
 */
public interface CacheStore {
    void put(String key, String value);

    String get(String key);

    void remove(String key);
}
