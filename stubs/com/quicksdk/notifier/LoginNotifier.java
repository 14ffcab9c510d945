// Stand-in for the QuickSDK channel SDK (sign-in and billing service, not rebuilt here).
package com.quicksdk.notifier;

import com.quicksdk.entity.UserInfo;

public interface LoginNotifier {
    void onCancel();
    void onFailed(String arg0, String arg1);
    void onSuccess(UserInfo arg0);
}
