package com.tapsdk.tapad.bid;

import b.c.a.a.b_2;

import com.tapsdk.tapad.AppContextHolder;

/**
 * The device's OAID, from the identifier library the app registers.
 */
public class OaidManager {
    private static final OaidManager instance = new OaidManager();

    public static OaidManager getInstance() {
        return instance;
    }

    public String getOaid() {
        return b_2.d(AppContextHolder.appContext);
    }
}
