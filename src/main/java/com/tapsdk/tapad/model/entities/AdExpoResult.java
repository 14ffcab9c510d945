package com.tapsdk.tapad.model.entities;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad host's answer to an exposure check.
 */
public class AdExpoResult {
    public List<AdExpoInfo> expoInfoList = new ArrayList<>();
}
