package com.tapsdk.tapad;

/**
 * The media's ad configuration. Strings are never null: they go into protobuf setters.
 */
public class TapAdConfig {
    public long mMediaId;
    public String mMediaKey = "";
    public String mTapClientId = "";
    public String gameChannel = "";
    public String aggregationChannel = "";
    /** JSON array of {name, value} entries, e.g. personal_ads_type. */
    public String data = "";
    public TapAdCustomController mCustomController = new TapAdCustomController();
}
