// Stand-in for the device-identifier library (renamed by its build) that the app registers at start.
// c: IMEI, b: ANDROID_ID, d: OAID ("" here: this device has no OAID provider).
package b.c.a.a;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class b_2 {
    private static Application application = null;

    public static void e(Application app) {
        application = app;
    }

    public static String c(Context context) {
        if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        try {
            String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getImei();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String b(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }

    public static String d(Context context) {
        return "";
    }
}
