package com.tapsdk.tapad;

/**
 * One ad request: the ad space to fill and an optional query.
 */
public class AdRequest {
    public final int spaceId;
    public final String query;

    public AdRequest(int spaceId, String query) {
        this.spaceId = spaceId;
        this.query = query;
    }
}
