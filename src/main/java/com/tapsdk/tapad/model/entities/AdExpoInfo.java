package com.tapsdk.tapad.model.entities;

public class AdExpoInfo {
    public String trackId;
    /** 1: the ad may still be shown. */
    public int expoStatus;
}
