// Stand-in for the QuickSDK channel SDK (sign-in and billing service, not rebuilt here).
// login signs a new user in at once; setGameRoleInfo keeps (and logs) what it got.
package com.quicksdk;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

import java.util.UUID;

public class User {
    private static final User instance = new User();
    private UserInfo user;
    private GameRoleInfo roleInfo;
    private int logins;

    public static User getInstance() {
        return instance;
    }

    UserInfo getUser() {
        return user;
    }

    public void login(Activity activity) {
        user = new UserInfo();
        user.setUID(String.valueOf(10000 + ++logins));
        user.setToken(UUID.randomUUID().toString());
        // No sign-in screen appears: the notifier hears success before login returns, with UIDs
        // 10001, 10002 and so on.
        QuickSDK.getInstance().getLoginNotifier().onSuccess(user);
    }

    public void logout(Activity activity) {
        user = null;
        QuickSDK.getInstance().getLogoutNotifier().onSuccess();
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo gameRoleInfo, boolean isCreate) {
        roleInfo = gameRoleInfo;
        Log.i("QuickSDK", "setGameRoleInfo " + gameRoleInfo.getGameRoleID() + (isCreate ? " create" : " update"));
    }
}
