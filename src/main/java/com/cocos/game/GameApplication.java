/*
 * Runs QuickSDK's application startup first, then hands this application to the OAID helper's
 * Init.
 */
package com.cocos.game;

import com.cocos.tool.Android_CN_OAID;
import com.quicksdk.QuickSdkApplication;

public class GameApplication extends QuickSdkApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        Android_CN_OAID.getInstance().Init(this);
    }
}
