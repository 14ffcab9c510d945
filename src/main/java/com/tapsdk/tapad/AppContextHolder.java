package com.tapsdk.tapad;

import android.content.Context;

/**
 * The application context the ad SDK works with; set when the SDK is initialized.
 */
public class AppContextHolder {
    public static Context appContext;
}
