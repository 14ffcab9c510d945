/*
 * Checks whether the phone-state and external-storage write permissions are granted, then reports
 * the end of the check to one CheckPermissionListener. If both are granted, or the check throws,
 * the listener fires at once. Otherwise a gameAlert message carrying an explanation and the
 * callback name checkPCall1 goes to the script side, and checkPCall1 asks the system for both
 * permissions. Init must run first so that activity and context are set.
 */
package com.cocos.tool;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.cocos.lib.JsbBridge;
import com.cocos.sdk.QuickSdkHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CheckPermissionHelper {
    private Activity activity = null;
    private Context context = null;
    private Application application = null;
    private CheckPermissionListener listener = null;

    public static CheckPermissionHelper getInstance() {
        if (_instance == null) {
            _instance = new CheckPermissionHelper();
        }
        return _instance;
    }

    private static CheckPermissionHelper _instance = null;

    public void Init (Activity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    /**
     * Does nothing until startCheck has stored a listener.
     */
    public void allCheckEnd () {
        if (this.listener != null) {
            this.listener.onCheckEnd();
        }
    }

    public void checkCall () {
        this.allCheckEnd();
    }

    public void checkPCall1() {
        String[] permissionList = new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Requests both permissions together under the request code kept on the QuickSdkHelper
        // instance. This method never calls the listener.
        ActivityCompat.requestPermissions(this.activity, permissionList, QuickSdkHelper.getInstance().Request_Code);
    }

    private void getReadWritePermission () {
        String desc = "用于上传头像、聊天功能，在本地记录崩溃日志信息等。请同意以下权限\n读写设备上的照片及文件";
        Map<String, Object> map = new HashMap();
        map.put("content", desc);
        // Names this class's checkPCall1 as the callback for the script-side alert.
        map.put("callback", "checkPCall1");

        JSONObject jsonObject = new JSONObject(map);
        String paramStr = jsonObject.toString();

        Log.i("getReadWritePermission", paramStr);
        JsbBridge.sendToScript("gameAlert", paramStr);
    }

    public void startCheck (CheckPermissionListener listener) {
        this.listener = listener;
        try {
            if (ContextCompat.checkSelfPermission(this.activity,Manifest.permission.READ_PHONE_STATE)== PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this.context,Manifest.permission.WRITE_EXTERNAL_STORAGE)==PackageManager.PERMISSION_GRANTED) {
                this.checkCall();
            } else {
                this.getReadWritePermission();
            }
        } catch (Exception e) {
            // Any failure during the check still ends it, so the listener is not left waiting.
            this.checkCall();
        }
    }
}
