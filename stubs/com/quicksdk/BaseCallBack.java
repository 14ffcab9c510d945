// Stand-in for the QuickSDK channel SDK (sign-in and billing service, not rebuilt here).
package com.quicksdk;

public abstract class BaseCallBack {
    public abstract void onSuccess(Object... arg0);

    public abstract void onFailed(Object... arg0);
}
