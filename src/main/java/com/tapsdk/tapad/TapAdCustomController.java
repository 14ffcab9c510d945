package com.tapsdk.tapad;

/**
 * Lets the media decide which device identifiers the SDK reads itself and which it is handed.
 */
public class TapAdCustomController {
    public boolean isCanUsePhoneState() {
        return true;
    }

    public String getDevImei() {
        return "";
    }

    public String getDevOaid() {
        return "";
    }
}
