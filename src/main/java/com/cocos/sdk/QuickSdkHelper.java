/*
 * Connects QuickSDK to the script layer. Init stores the activity and context and registers the
 * SDK notifiers. InitSDK may run a permission check before InitSDK2 starts QuickSDK and the ad SDK
 * on the UI thread, and the other public methods turn JSON payloads from script into SDK calls.
 * Results go back through JsbBridge.sendToScript messages such as loginCall, payCall, logout,
 * gameEnd and verifyRealName, mostly from the notifier callbacks. Init has to run before the other
 * methods, since nearly all of them use activity; a successful login or account switch stores
 * userInfo, which loginCall then reads.
 */
package com.cocos.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.cocos.ad.ADSdkHelper;
import com.cocos.lib.JsbBridge;
import com.cocos.tool.Android_CN_OAID;
import com.cocos.tool.CheckPermissionHelper;
import com.cocos.tool.CheckPermissionListener;
import com.quicksdk.BaseCallBack;
import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class QuickSdkHelper {
    private static QuickSdkHelper _instance = null;
    public static QuickSdkHelper getInstance()
    {
        if(_instance == null)
        {
            _instance = new QuickSdkHelper();
        }
        return _instance;
    }
    /**
     * Host activity for every SDK call and runOnUiThread; null until Init is called.
     */
    public Activity activity = null;
    public Context context = null;
    /**
     * Written by the login and switch-account success notifiers just before loginCall reads it.
     */
    public UserInfo userInfo = null;

    public final int Request_Code = 666;
    /**
     * Product_Code and Product_Key are passed to Sdk init in InitSDK2.
     */
    public final String Product_Code = "YOUR_PRODUCT_CODE";
    public final String Product_Key = "YOUR_PRODUCT_KEY";
    public void Init(Activity activity_t , Context context_t){
        activity = activity_t;
        context = context_t;
        // Notifiers are registered here so they are already in place when InitSDK2 calls Sdk init
        // and its result arrives.
        setNotifiers();
    }
    /**
     * lastCheckTime is the epoch-milliseconds time of the last permission check, or empty if there
     * was none. Within 48 hours the check is skipped and SDK init starts at once.
     */
    public void InitSDK(String lastCheckTime){
        // An empty string means no earlier check, so the permission check runs. A non-numeric
        // value makes parseLong throw, and nothing here catches it.
        if (!lastCheckTime.isEmpty()) {
            long currentTime = System.currentTimeMillis();
            long elapsed = currentTime - Long.parseLong(lastCheckTime);
            // The limit is 48 * 3600 * 1000 = 172,800,000 ms, which fits in an int. A check
            // 100,000,000 ms ago skips straight to InitSDK2; one 200,000,000 ms ago runs the check
            // again. A stored time in the future gives a negative elapsed value, which also skips
            // the check.
            if (elapsed < 48 * 3600 * 1000) {
                Log.i("InitSDK" , ""+currentTime);
                Log.i("InitSDK" , "上次权限申请未超过48小时");
                InitSDK2();
                return;
            }
        }
        // The message carries no time, so the script side records the new check time itself before
        // the check starts.
        JsbBridge.sendToScript("setCheckPermissionTime");
        // SDK init waits until the permission check reports its end through onCheckEnd.
        CheckPermissionHelper.getInstance().startCheck(new CheckPermissionListener(){
            @Override
            public void onCheckEnd()
            {
                InitSDK2();
            }
        });
    }
    public void InitSDK2(){
        // Sdk init and ad SDK init run on the UI thread in that order, and checkReadyCall is sent
        // only after both calls have returned.
        activity.runOnUiThread(new Runnable(){
            public void run()
            {
                Sdk.getInstance().init(activity, Product_Code, Product_Key);
                ADSdkHelper.getInstance().InitSDK();
                JsbBridge.sendToScript("checkReadyCall");
            }
        });
    }
    public void exit() {
        // If QuickSDK shows its own exit dialog, exit is called directly. Otherwise a local
        // confirm dialog guards it, and Cancel, having no listener, just closes the dialog.
        if (QuickSDK.getInstance().isShowExitDialog()) {
            Sdk.getInstance().exit(activity);
        } else {
            new AlertDialog.Builder(context).setTitle("退出").setMessage("是否退出游戏?")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Sdk.getInstance().exit(activity);
                        }
                    }).setNegativeButton("取消", null).show();
        }

    }
    /**
     * callbackName names the reply message, e.g. "getChannelTypeCallBack" after init succeeds. Both
     * values are sent as strings.
     */
    public void getChannelType(String callbackName){
        // The result of callFunction with 0 is sent as channelName; appending "" turns a null
        // result into the text "null".
        String channelname = Extend.getInstance().callFunction(activity, 0);
        int channeltype = Extend.getInstance().getChannelType();
        Map<String, String> map = new HashMap<String, String>();
        map.put("channelType", channeltype+"");
        map.put("channelName", channelname+"");
        // The map holds only strings, so both fields come out as JSON strings; for example,
        // channel type 3 is sent as "3".
        JSONObject object = new JSONObject(map);
        String jsonstr = object.toString();
        Log.i("quicksdk-" + callbackName , jsonstr);
        JsbBridge.sendToScript(callbackName, jsonstr);
    }
    public void login(){
        // Login runs on the UI thread. The login notifier also calls this method again after a
        // cancel or failure.
        activity.runOnUiThread(new Runnable(){
            public void run()
            {
                User.getInstance().login(activity);
            }
        });
    }
    public void logout() {
        User.getInstance().logout(activity);
    }
    public void pay(String dataJson){
        GameRoleInfo gameRoleInfo = null;
        OrderInfo orderInfo = null;
        try {
            // Every key read below is required. A missing key throws, the catch only logs,
            // Payment.pay is not called and the script gets no payCall.
            JSONObject json = new JSONObject(dataJson);
            gameRoleInfo = new GameRoleInfo();
            gameRoleInfo.setServerID(json.getString("ServerID"));
            gameRoleInfo.setServerName(json.getString("ServerName"));
            gameRoleInfo.setGameRoleName(json.getString("GameRoleName"));
            gameRoleInfo.setGameRoleID(json.getString("GameRoleID"));
            gameRoleInfo.setRoleCreateTime(json.getString("RoleCreateTime"));
            gameRoleInfo.setGameUserLevel(json.getString("GameUserLevel"));
            gameRoleInfo.setVipLevel(json.getString("VipLevel"));
            gameRoleInfo.setGameBalance(json.getString("GameBalance"));
            gameRoleInfo.setPartyName(json.getString("PartyName"));

            orderInfo = new OrderInfo();
            orderInfo.setCpOrderID(json.getString("CpOrderID"));
            orderInfo.setGoodsName(json.getString("GoodsName"));
            // Count is read as an int, and Amount and Price as doubles; the other order fields are
            // strings.
            orderInfo.setCount(json.getInt("Count"));
            orderInfo.setAmount(json.getDouble("Amount"));
            orderInfo.setGoodsID(json.getString("GoodsID"));
            orderInfo.setGoodsDesc(json.getString("GoodsDesc"));
            orderInfo.setPrice(json.getDouble("Price"));
            orderInfo.setExtrasParams(json.getString("ExtrasParams"));
            Payment.getInstance().pay(activity, orderInfo, gameRoleInfo);
        } catch (Exception e) {
            // Catching Exception also swallows anything thrown by Payment.pay itself.
            Log.w("quicksdk-pay", "json parse failed");
        }
    }
    public void setGameRoleInfo(String dataJson){
        try {
            // Needs more keys than pay, including the party, profession and friend list fields
            // plus isCreateRole. Any missing key throws JSONException, which is only logged, so
            // the role info is not sent.
            JSONObject json = new JSONObject(dataJson);
            GameRoleInfo gameRoleInfo = new GameRoleInfo();
            gameRoleInfo.setServerID(json.getString("ServerID"));
            gameRoleInfo.setServerName(json.getString("ServerName"));
            gameRoleInfo.setGameRoleName(json.getString("GameRoleName"));
            gameRoleInfo.setGameRoleID(json.getString("GameRoleID"));
            gameRoleInfo.setGameBalance(json.getString("GameBalance"));
            gameRoleInfo.setVipLevel(json.getString("VipLevel"));
            gameRoleInfo.setGameUserLevel(json.getString("GameUserLevel"));
            gameRoleInfo.setPartyName(json.getString("PartyName"));
            gameRoleInfo.setRoleCreateTime(json.getString("RoleCreateTime"));
            gameRoleInfo.setPartyId(json.getString("PartyId"));
            gameRoleInfo.setGameRoleGender(json.getString("GameRoleGender"));
            gameRoleInfo.setGameRolePower(json.getString("GameRolePower"));
            gameRoleInfo.setPartyRoleId(json.getString("PartyRoleId"));
            gameRoleInfo.setPartyRoleName(json.getString("PartyRoleName"));
            gameRoleInfo.setProfessionId(json.getString("ProfessionId"));
            gameRoleInfo.setProfession(json.getString("Profession"));
            gameRoleInfo.setFriendlist(json.getString("Friendlist"));
            boolean isCreate = false;
            // Only the exact string "1" marks a newly created role; any other value, such as
            // "true" or "0", reports an existing role.
            if (json.getString("isCreateRole").equals("1")) {
                isCreate = true;
            }

            User.getInstance().setGameRoleInfo(activity, gameRoleInfo, isCreate);
        } catch (JSONException e) {
            Log.w("quicksdk-roleInfo", "json parse failed");
        }

    }
    private void setNotifiers() {
        // On success, OAID init and the phone info query run first, then the channel info is sent
        // under getChannelTypeCallBack. A failure is only logged, so the script gets no message.
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
            public void onSuccess() {
                Log.i("quicksdk init", "success");
                Android_CN_OAID.getInstance().InitSDK();
                Android_CN_OAID.getInstance().getAndroidPhoneInfo();
                getChannelType("getChannelTypeCallBack");
            }

            public void onFailed(String arg0, String arg1) {
                Log.i("quicksdk init", "failed");
            }
        });
        // Each cancel or failure calls login again with no retry limit, so the login screen
        // reopens until a login succeeds.
        QuickSDK.getInstance().setLoginNotifier(new LoginNotifier() {
            public void onCancel() {
                _instance.login();
            }

            public void onFailed(String arg0, String arg1) {
                _instance.login();
            }

            public void onSuccess(UserInfo userInfo) {
                _instance.userInfo = userInfo;
                loginCall();
            }
        });
        // Logout success is forwarded as a bare logout message; logout failure is ignored.
        QuickSDK.getInstance().setLogoutNotifier(new LogoutNotifier() {
            public void onFailed(String arg0, String arg1) {
            }

            public void onSuccess() {
                JsbBridge.sendToScript("logout");
            }
        });
        QuickSDK.getInstance().setSwitchAccountNotifier(new SwitchAccountNotifier() {
            public void onCancel() {
            }

            public void onFailed(String arg0, String arg1) {
            }

            // The script first receives logout to end the old session, then loginCall with the new
            // user's credentials.
            public void onSuccess(UserInfo userInfo) {
                _instance.userInfo = userInfo;
                JsbBridge.sendToScript("logout");
                loginCall();
            }
        });
        // payCall codes: "1" for success, "2" for cancel and "3" for failure; the order details
        // passed by the SDK are not forwarded.
        QuickSDK.getInstance().setPayNotifier(new PayNotifier() {
            public void onCancel(String arg0) {
                JsbBridge.sendToScript("payCall", "2");
            }

            public void onFailed(String arg0, String arg1, String arg2) {
                JsbBridge.sendToScript("payCall", "3");
            }

            public void onSuccess(String arg0, String arg1, String arg2) {
                JsbBridge.sendToScript("payCall", "1");
            }
        });
        QuickSDK.getInstance().setExitNotifier(new ExitNotifier() {
            public void onFailed(String arg0, String arg1) {
            }

            // gameEnd is sent only on a successful exit; a failed exit sends nothing.
            public void onSuccess() {
                JsbBridge.sendToScript("gameEnd");
            }
        });
    }
    /**
     * Sends uid and token from the stored userInfo, then starts the real-name check.
     */
    private void loginCall(){
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", userInfo.getUID());
        map.put("token", userInfo.getToken());
        // wechatUnionId is added only when the result of callFunction with 202 parses as JSON with
        // an open_id key. Otherwise the JSONException is swallowed and the field is left out.
        String wechatUnionInfo = Extend.getInstance().callFunction(activity, 202);
        try {
            JSONObject jsonobj = new JSONObject(wechatUnionInfo);
            String wechatUnionId = jsonobj.getString("open_id");
            map.put("wechatUnionId", wechatUnionId);
        } catch (JSONException e) {

        }
        JSONObject json = new JSONObject(map);
        String jsonstr = json.toString();
        // the payload carries the login token, so only the uid is logged
        Log.i("quicksdk-loginCall" , "uid=" + userInfo.getUID());
        JsbBridge.sendToScript("loginCall", jsonstr);
        verifyRealName();
    }
    private void verifyRealName(){
        // 登录成功，拉起实名认证
        activity.runOnUiThread(new Runnable(){
            public void run()
            {
                // When function 105 is not supported, nothing is sent, so the script never
                // receives verifyRealName.
                if (Extend.getInstance().isFunctionSupported(105)) {
                    Extend.getInstance().callFunctionWithParamsCallBack(activity, 105, new BaseCallBack() {

                        @Override
                        public void onSuccess(Object... obj) {
                            // A null or empty result is ignored. Otherwise obj[0] is expected to
                            // be a JSONObject.
                            if (obj == null || obj.length <= 0) return;

                            Log.d("json", "==========" + ((JSONObject) obj[0]).toString());

                            // All five keys must be present. If any is missing, the JSONException
                            // is swallowed and no verifyRealName message is sent.
                            try {
                                String uid = ((JSONObject) obj[0]).getString("uid"); //渠道用户ID
                                int age = ((JSONObject) obj[0]).getInt("age"); //渠道回传的年龄
                                boolean isRealName = ((JSONObject) obj[0]).getBoolean("realName"); //渠道回传是否实名
                                boolean resumeGame = ((JSONObject) obj[0]).getBoolean("resumeGame"); //渠道回传是否激活游戏
                                String other = ((JSONObject) obj[0]).getString("other"); //拓展字段

                                // Only realName and resumeGame are forwarded, each as "1" or "0";
                                // for example, {"realName":"1","resumeGame":"0"}.
                                Map<String, String> map = new HashMap<String, String>();
                                map.put("realName" , isRealName ? "1" : "0");
                                map.put("resumeGame" , resumeGame ? "1" : "0");
                                JSONObject json = new JSONObject(map);
                                String jsonstr = json.toString();
                                Log.i("quicksdk-verifyRealName" , jsonstr);
                                JsbBridge.sendToScript("verifyRealName", jsonstr);
                            } catch (JSONException e) {
                            }
                        }

                        @Override
                        public void onFailed(Object... arg0) {
                        }
                    });
                }
            }
        });
    }
    /*
    * 显示隐私弹窗
     */
    public void showPrivace(){
        activity.runOnUiThread(new Runnable(){
            public void run()
            {
                // The result goes back as showPrivaceCall, with "1" for success and "0" for
                // failure.
                Sdk.getInstance().showPrivace(activity,new BaseCallBack(){

                    @Override
                    public void onSuccess(Object... arg0) {
                        JsbBridge.sendToScript("showPrivaceCall","1");
                    }

                    @Override
                    public void onFailed(Object... arg0) {
                        JsbBridge.sendToScript("showPrivaceCall","0");
                    }



                });
            }
        });
    }
}
