/*
 * Launches the app through its splash as a real start would. Each test then sends script messages
 * with JsbBridge.callByScript and idles the main looper. It reads the replies back from the
 * JsbBridge log with TestGame.sent. The tests cover channel lookup, the InitSDK permission gate,
 * login, role info, pay, the privacy and exit dialogs, device info and account switching. A few
 * tests call the QuickSDK helper or notifier directly to simulate SDK events.
 */
package com.cocos.game;

import static android.os.Looper.getMainLooper;
import static com.cocos.game.TestGame.await;
import static com.cocos.game.TestGame.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.cocos.lib.JsbBridge;
import com.cocos.sdk.QuickSdkHelper;
import com.dream.mykx.wxapi.WXEntryActivity;
import com.dream.mykx.wxapi.WXPayEntryActivity;
import com.quicksdk.QuickSDK;
import com.quicksdk.entity.UserInfo;

import java.util.Arrays;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** What the app does, started as Android starts it and driven by script messages through the bridge. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * The role payload uses single-quoted keys and values. Tests derive their variants from it by
     * string replace, so each variant differs from the valid role in exactly one field.
     */
    private static final String ROLE = "{ServerID:'1',ServerName:'s1',GameRoleName:'hero',GameRoleID:'r9',"
            + "RoleCreateTime:'0',GameUserLevel:'3',VipLevel:'0',GameBalance:'10',PartyName:'p',PartyId:'1',"
            + "GameRoleGender:'m',GameRolePower:'5',PartyRoleId:'1',PartyRoleName:'m',ProfessionId:'1',"
            + "Profession:'x',Friendlist:'',isCreateRole:'1'}";
    private AppActivity app;

    @Before
    public void launch() {
        app = TestGame.launch();
    }

    /**
     * Idles after every message, so that replies the app posts to the main thread are logged
     * before the test reads them.
     */
    private void script(String name, String payload) {
        JsbBridge.callByScript(name, payload);
        shadowOf(getMainLooper()).idle();
    }

    private void grantPermissions() {
        shadowOf(app.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Fails unless exactly one message of that name was sent, and returns its payload. The name is
     * also the failure message.
     */
    private static String only(String name) {
        assertEquals(name, 1, sent(name).size());
        return sent(name).get(0);
    }

    @Test
    public void splashOpensTheGameScreenWhichAnswersTheScript() throws Exception {
        // By the time launch returns, the splash has already started the game screen and is
        // finishing.
        assertTrue(TestGame.splash.get().isFinishing());
        // The payload names the reply: the answer comes back under "reply" rather than a fixed
        // callback name.
        script("getChannelType", "reply");
        assertEquals("local", new JSONObject(only("reply")).getString("channelName"));
    }

    @Test
    public void initWithin48HoursSkipsThePermissionCheck() {
        // Forty-seven hours ago is inside the 48-hour window, so no new check time is stored and
        // the SDK readies at once.
        script("InitSDK", String.valueOf(System.currentTimeMillis() - 47 * 3600 * 1000L));
        assertEquals(Collections.emptyList(), sent("setCheckPermissionTime"));
        only("checkReadyCall");
        only("getChannelTypeCallBack");
    }

    @Test
    public void initAfter48HoursOrNeverAsksTheScriptToAlert() throws Exception {
        // Forty-nine hours ago and an empty payload (no earlier check) must behave the same way.
        for (String lastCheck : Arrays.asList(String.valueOf(System.currentTimeMillis() - 49 * 3600 * 1000L), "")) {
            // Clearing the log between iterations lets only() count each InitSDK on its own, since
            // the same app instance is reused.
            ShadowLog.clear();
            script("InitSDK", lastCheck);
            only("setCheckPermissionTime");
            // The alert asks the script to call back checkPCall1, which is the message that starts
            // the permission request in the next test.
            assertEquals("checkPCall1", new JSONObject(only("gameAlert")).getString("callback"));
            assertEquals(Collections.emptyList(), sent("checkReadyCall"));
        }
    }

    @Test
    public void initWithPermissionsGrantedInitsAtOnce() {
        grantPermissions();
        script("InitSDK", "");
        only("setCheckPermissionTime");
        assertEquals(Collections.emptyList(), sent("gameAlert"));
        only("checkReadyCall");
    }

    @Test
    public void permissionRequestResultInitsTheSdk() {
        script("InitSDK", "");
        script("checkPCall1", "");
        ShadowActivity.PermissionsRequest request = shadowOf(app).getLastRequestedPermission();
        // The test expects request code 666; the result below is delivered with that code.
        assertEquals(666, request.requestCode);
        assertEquals(Arrays.asList(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(request.requestedPermissions));
        grantPermissions();
        // A two-element zero array reports both permissions as granted.
        app.onRequestPermissionsResult(666, request.requestedPermissions, new int[2]);
        shadowOf(getMainLooper()).idle();
        only("checkReadyCall");
    }

    @Test
    public void loginRepliesThenVerifiesRealName() throws Exception {
        script("login", "");
        JSONObject login = new JSONObject(only("loginCall"));
        assertFalse(login.getString("uid").isEmpty());
        assertFalse(login.getString("token").isEmpty());
        // Login through this path carries no WeChat union id.
        assertFalse(login.has("wechatUnionId"));
        JSONObject realName = new JSONObject(only("verifyRealName"));
        assertEquals("1", realName.getString("realName"));
        assertEquals("1", realName.getString("resumeGame"));
    }

    /**
     * Counts QuickSDK log lines that equal the text exactly.
     */
    private static int roleLogs(String text) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("QuickSDK")) {
            n += item.msg.equals(text) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void roleInfoReachesTheSdkCreateOnlyForOne() {
        script("setGameRoleInfo", ROLE);
        // Only '1' counts as a new role: 'true' is expected to send an update.
        script("setGameRoleInfo", ROLE.replace("isCreateRole:'1'", "isCreateRole:'true'"));
        // A role missing PartyId is expected to reach the SDK not at all. That is why the total is
        // two logs for three messages.
        script("setGameRoleInfo", ROLE.replace("PartyId:'1',", ""));
        assertEquals(1, roleLogs("setGameRoleInfo r9 create"));
        assertEquals(1, roleLogs("setGameRoleInfo r9 update"));
        assertEquals(2, ShadowLog.getLogsForTag("QuickSDK").size());
    }

    @Test
    public void payAnswersUnpaidAndAMissingKeyOnlyWarns() {
        // The order is the role plus pay fields, made by replacing the closing brace.
        String order = ROLE.replace("}", ",CpOrderID:'o1',GoodsName:'gem',Count:1,Amount:6,GoodsID:'g',"
                + "GoodsDesc:'d',Price:6,ExtrasParams:''}");
        script("pay", order);
        // "3" is the reply for a payment that did not complete.
        assertEquals(Collections.singletonList("3"), sent("payCall"));
        // Without Price, no second payCall is sent, and only a "json parse failed" warning is
        // logged.
        script("pay", order.replace("Price:6,", ""));
        assertEquals(1, sent("payCall").size());
        assertEquals("json parse failed", ShadowLog.getLogsForTag("quicksdk-pay").get(0).msg);
    }

    @Test
    public void privacyDialogRepliesAgreeAndRefuse() {
        script("showPrivace", "");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        script("showPrivace", "");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // Agree replies "1" and refuse replies "0", in the order the buttons were pressed.
        assertEquals(Arrays.asList("1", "0"), sent("showPrivaceCall"));
    }

    @Test
    public void deviceInfoRepliesWhenThePublicIpLookupFails() throws Exception {
        grantPermissions();
        script("InitSDK", "");
        // Device info is sent from background work, so the test waits for it.
        assertTrue(await(() -> !sent("getAndroidPhoneInfoCall").isEmpty()));
        JSONObject info = new JSONObject(sent("getAndroidPhoneInfoCall").get(0));
        // An empty IP is the expected value when the public address cannot be looked up. The other
        // ids only need to be present.
        assertEquals("", info.getString("IP"));
        assertTrue(info.has("IMEI") && info.has("AndroidId") && info.has("OAID") && info.has("MAC"));
    }

    @Test
    public void backAsksBeforeExitingAndCancelOnlyCloses() {
        app.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Cancel must dismiss the dialog without telling the script the game ended.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(Collections.emptyList(), sent("gameEnd"));

        app.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        only("gameEnd");
    }

    @Test
    public void logoutAndAccountSwitchReachTheScript() {
        // A direct logout tells the script once.
        QuickSdkHelper.getInstance().logout();
        only("logout");
        UserInfo user = new UserInfo();
        user.setUID("u2");
        user.setToken("t2");
        // A successful account switch is expected to send a second logout, followed by a login
        // with the new user's uid.
        QuickSDK.getInstance().getSwitchAccountNotifier().onSuccess(user);
        shadowOf(getMainLooper()).idle();
        assertEquals(2, sent("logout").size());
        assertTrue(only("loginCall").contains("\"uid\":\"u2\""));
    }

    @Test
    public void weChatCallbacksFinish() {
        // Both WeChat entry activities finish as soon as they are set up.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class).setup().get().isFinishing());
    }
}
