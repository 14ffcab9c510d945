/*
 * Posts a batch of ad track ids to the ad host's exposure check on the calling thread and returns
 * the parsed JSON answer.
 */
package com.tapsdk.tapad.bid;

import com.tapsdk.tapad.HttpServiceRegistry;
import com.tapsdk.tapad.TapAdConfig;
import com.tapsdk.tapad.model.entities.AdExpoResult;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Asks the ad host which cached ads may still be shown (expoStatus 1).
 */
public class AdExpoChecker {
    public AdExpoResult checkExpo(TapAdConfig tapAdConfig, List<String> trackIds) throws IOException {
        Map<String, Object> body = new HashMap<>();
        body.put("mediaId", tapAdConfig.mMediaId);
        body.put("trackIds", trackIds);
        // "TapAdSDK" must be registered first, as ADSdkHelper.InitSDK does; otherwise getService
        // gives null and this line throws NullPointerException.
        return HttpServiceRegistry.getInstance().getService("TapAdSDK")
                .postJson("/bid/adn_sdk/expo_check", body, AdExpoResult.class);
    }
}
