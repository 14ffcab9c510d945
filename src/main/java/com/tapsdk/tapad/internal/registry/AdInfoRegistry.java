package com.tapsdk.tapad.internal.registry;

import com.tapsdk.tapad.model.entities.AdInfo;
import com.tapsdk.tapad.model.entities.BidAd;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Remembers the bid ad each AdInfo was made from, for as long as the AdInfo is in use.
 */
public class AdInfoRegistry {
    private static final Map<AdInfo, BidAd> ads = new WeakHashMap<>();

    public static synchronized void register(AdInfo adInfo, BidAd bidAd) {
        ads.put(adInfo, bidAd);
    }

    public static synchronized BidAd get(AdInfo adInfo) {
        return ads.get(adInfo);
    }
}
