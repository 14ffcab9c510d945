package com.tapsdk.tapad.bid;

import android.text.TextUtils;

import com.tapsdk.tapad.TapAdConfig;

public class ConfigurationManager {
    private static final ConfigurationManager instance = new ConfigurationManager();

    public static ConfigurationManager getInstance() {
        return instance;
    }

    /**
     * The configuration when it names a media (id and key), else null.
     */
    public TapAdConfig getConfiguration(TapAdConfig tapAdConfig) {
        if (tapAdConfig == null || tapAdConfig.mMediaId <= 0 || TextUtils.isEmpty(tapAdConfig.mMediaKey)) {
            return null;
        }
        return tapAdConfig;
    }
}
