/*
 * Takes a hex MD5 fingerprint of the app's own signing certificate, with "" as the fallback.
 */
package com.tapsdk.tapad.internal.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppSignatureUtils {
    /**
     * MD5 of the app's first signing certificate, or "" when it has none.
     */
    public static String getSignature(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                return "";
            }
            // MD5 runs over the hex text from toCharsString, not over the raw certificate bytes,
            // and only the first signature counts when there are several.
            return HashUtils.md5(info.signatures[0].toCharsString());
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
