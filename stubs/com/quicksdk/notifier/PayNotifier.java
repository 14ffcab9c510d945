// Stand-in for the QuickSDK channel SDK (sign-in and billing service, not rebuilt here).
package com.quicksdk.notifier;

public interface PayNotifier {
    void onCancel(String arg0);
    void onFailed(String arg0, String arg1, String arg2);
    void onSuccess(String arg0, String arg1, String arg2);
}
