/*
 * Splash screen shown through QuickSDK on a white background; when the splash stops it opens
 * AppActivity.
 */
package com.cocos.sdk;

import android.content.Intent;
import android.graphics.Color;

import com.cocos.game.AppActivity;
import com.quicksdk.QuickSdkSplashActivity;

public class GameSplashActivity extends QuickSdkSplashActivity{
    @Override
    public int getBackgroundColor() {
        return Color.WHITE;
    }

    @Override
    public void onSplashStop() {
        //完成后跳转到游戏也
        Intent intent = new Intent(GameSplashActivity.this, AppActivity.class);
        startActivity(intent);
        // Finishing removes the splash from the back stack, so Back from the game does not return
        // to it.
        finish();
    }
}
