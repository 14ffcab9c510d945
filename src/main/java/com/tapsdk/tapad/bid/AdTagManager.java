package com.tapsdk.tapad.bid;

/**
 * The media sets no tags, so bid requests carry none.
 */
public class AdTagManager {
    private static final AdTagManager instance = new AdTagManager();

    public static AdTagManager getInstance() {
        return instance;
    }

    public String[] getTags() {
        return new String[0];
    }
}
