/*
 * Gathers app and device facts from the Context, Build constants and the display configuration;
 * the identifier values come from calls into b_2.
 */
package com.tapsdk.tapad.internal.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;

import b.c.a.a.b_2;

import com.tapsdk.tapad.TapAdConfig;

/**
 * Device facts for the bid request; every value is non-null ("" when unknown).
 */
public class DeviceUtils {
    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getVersionName(Context context) {
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName is null when the manifest sets none, so it becomes "" to keep values
            // non-null.
            return versionName == null ? "" : versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Width and height in pixels.
     */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Read from the current display metrics, so the values follow orientation: a 1080x2400
        // portrait screen reports 2400x1080 in landscape.
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    public static String getImei(Context context) {
        return b_2.c(context);
    }

    public static String getAndroidId(Context context, TapAdConfig config) {
        return b_2.b(context);
    }

    public static String getOsVersion() {
        // Build fields come from the system image; RELEASE is the user-visible version string,
        // such as "13".
        return Build.VERSION.RELEASE;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static boolean isPad(Context context) {
        // Masks out the size class, 1 small to 4 xlarge; 3 (large) and 4 count as a pad, while 0
        // (undefined) and 2 (normal) do not.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
