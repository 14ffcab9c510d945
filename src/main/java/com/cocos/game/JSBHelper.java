/*
 * Routes messages from the script side to native helpers. Init stores the activity and context,
 * takes the QuickSdkHelper singleton and registers one JsbBridge callback whose onScript sends
 * each message name to a QuickSDK, ad or permission call, passing the payload through where the
 * target takes one. No script message is handled until Init has run. Init only fetches the
 * QuickSdkHelper instance and does not call its Init, so that helper's activity is not set here.
 */
package com.cocos.game;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.cocos.ad.ADSdkHelper;
import com.cocos.lib.JsbBridge;
import com.cocos.sdk.QuickSdkHelper;
import com.cocos.tool.CheckPermissionHelper;

public class JSBHelper {
    private Activity activity = null;
    private Context context = null;
    private QuickSdkHelper quick_sdk_helper = null;
    private static JSBHelper _instance = null;
    public static JSBHelper getInstance()
    {
        // Lazily creates the single shared instance on the first call; later calls return the same
        // object.
        if(_instance == null)
        {
            _instance = new JSBHelper();
        }
        return _instance;
    }
    public void Init(Activity activity_t , Context context_t){
        activity = activity_t;
        context = context_t;
        quick_sdk_helper = QuickSdkHelper.getInstance();

        // Names that match no branch are ignored and get no reply.
        JsbBridge.setCallback(new JsbBridge.ICallback() {
            @Override
            public void onScript(String name,String payload) {
                // Every incoming message is logged before dispatch, tagged with its name.
                Log.i("JsbBridge-"+name,payload);
                // Names are matched exactly and case-sensitively. "login", "showAD", "showPrivace"
                // and "checkPCall1" ignore the payload.
                if(name.equals("InitSDK")){
                    quick_sdk_helper.InitSDK(payload);
                }else if(name.equals("login")){
                    quick_sdk_helper.login();
                }else if(name.equals("setGameRoleInfo")){
                    quick_sdk_helper.setGameRoleInfo(payload);
                }else if(name.equals("pay")){
                    quick_sdk_helper.pay(payload);
                }else if(name.equals("getChannelType")){
                    quick_sdk_helper.getChannelType(payload);
                }else if(name.equals("showAD")){
                    ADSdkHelper.getInstance().loadAD();
                }else if(name.equals("showPrivace")){
                    quick_sdk_helper.showPrivace();
                }else if(name.equals("checkPCall1")){
                    CheckPermissionHelper.getInstance().checkPCall1();
                }
            }
        });
    }
}
