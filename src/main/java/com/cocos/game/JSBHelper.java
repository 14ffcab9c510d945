package com.cocos.game;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.cocos.ad.ADSdkHelper;
import com.cocos.lib.JsbBridge;
import com.cocos.sdk.QuickSdkHelper;
import com.cocos.tool.CheckPermissionHelper;

/**
 * Routes named script messages to the native SDK helpers; one shared instance is kept per process.
 */
public class JSBHelper {
    private Activity activity = null;
    private Context context = null;
    private QuickSdkHelper quick_sdk_helper = null;
    private static JSBHelper _instance = null;
    public static JSBHelper getInstance()
    {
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

        // arg0 is the command name and arg1 its payload. Names that match no branch are ignored
        // and get no reply.
        JsbBridge.setCallback(new JsbBridge.ICallback() {
            @Override
            public void onScript(String arg0,String arg1) {
                Log.i("JsbBridge-"+arg0,arg1);
                // Names are matched exactly and case-sensitively. "login", "showAD", "showPrivace"
                // and "checkPCall1" ignore arg1.
                if(arg0.equals("InitSDK")){
                    quick_sdk_helper.InitSDK(arg1);
                }else if(arg0.equals("login")){
                    quick_sdk_helper.login();
                }else if(arg0.equals("setGameRoleInfo")){
                    quick_sdk_helper.setGameRoleInfo(arg1);
                }else if(arg0.equals("pay")){
                    quick_sdk_helper.pay(arg1);
                }else if(arg0.equals("getChannelType")){
                    quick_sdk_helper.getChannelType(arg1);
                }else if(arg0.equals("showAD")){
                    ADSdkHelper.getInstance().loadAD();
                }else if(arg0.equals("showPrivace")){
                    quick_sdk_helper.showPrivace();
                }else if(arg0.equals("checkPCall1")){
                    CheckPermissionHelper.getInstance().checkPCall1();
                }
            }
        });
    }
}
