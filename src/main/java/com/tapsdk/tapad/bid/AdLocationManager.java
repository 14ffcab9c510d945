package com.tapsdk.tapad.bid;

import android.util.Pair;

/**
 * The media gives no location, so bid requests carry none.
 */
public class AdLocationManager {
    private static final AdLocationManager instance = new AdLocationManager();

    public static AdLocationManager getInstance() {
        return instance;
    }

    public Pair getLocation() {
        return null;
    }
}
