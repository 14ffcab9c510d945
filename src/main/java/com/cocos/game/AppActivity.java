/*
 * Wires the app's helpers to this activity when it is created, sends the result of the channel
 * SDK's permission request on to the permission checker, and turns the Back key into the channel
 * SDK's exit flow.
 */
package com.cocos.game;

import android.os.Bundle;
import android.view.KeyEvent;

import com.cocos.ad.ADSdkHelper;
import com.cocos.lib.CocosActivity;
import com.cocos.sdk.QuickSdkHelper;
import com.cocos.tool.Android_CN_OAID;
import com.cocos.tool.CheckPermissionHelper;

/**
 * The game screen: hands itself to every helper, routes the permission result of the startup
 * check and turns the Back key into the exit flow.
 */
public class AppActivity extends CocosActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each helper gets this activity as both Activity and Context; the ad helper uses both,
        // taking the application context from one and showing its popup on the other.
        JSBHelper.getInstance().Init(this, this);
        QuickSdkHelper.getInstance().Init(this, this);
        CheckPermissionHelper.getInstance().Init(this, this);
        Android_CN_OAID.getInstance().Init(this, this);
        ADSdkHelper.getInstance().Init(this, this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the request code from the channel helper starts the check; other results only reach
        // the superclass.
        if (requestCode == QuickSdkHelper.getInstance().Request_Code) {
            CheckPermissionHelper.getInstance().checkCall();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes Back, so the superclass's default handling never runs and
            // leaving is up to the exit flow.
            QuickSdkHelper.getInstance().exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
