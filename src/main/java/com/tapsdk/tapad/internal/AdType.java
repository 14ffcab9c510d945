/*
 * Kinds of ad that can be requested; ADSdkHelper asks for RewardedAd.
 */
package com.tapsdk.tapad.internal;

public enum AdType {
    Banner, RewardedAd, Splash
}
