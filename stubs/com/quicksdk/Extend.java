// Stand-in for the QuickSDK channel SDK (sign-in and billing service, not rebuilt here).
// Function 0 gives the channel name, 202 the WeChat union info ("": no WeChat here), 105 the real-name
// check of the signed-in user.
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class Extend {
    private static final Extend instance = new Extend();

    public static Extend getInstance() {
        return instance;
    }

    public int getChannelType() {
        return 0;
    }

    public String callFunction(Activity activity, int functionType) {
        return functionType == 0 ? "local" : "";
    }

    public boolean isFunctionSupported(int functionType) {
        return functionType == 105;
    }

    public void callFunctionWithParamsCallBack(Activity activity, int functionType, BaseCallBack callBack) {
        UserInfo user = User.getInstance().getUser();
        if (functionType != 105 || user == null) {
            callBack.onFailed();
            return;
        }
        try {
            // Fixed answer: any signed-in user passes as an adult of 18 with a verified real name,
            // whatever the channel would report.
            callBack.onSuccess(new JSONObject().put("uid", user.getUID()).put("age", 18)
                    .put("realName", true).put("resumeGame", true).put("other", ""));
        } catch (JSONException e) {
            callBack.onFailed(e.getMessage());
        }
    }
}
