package com.cocos.ad;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.cocos.sdk.QuickSdkHelper;
import com.quicksdk.entity.UserInfo;
import com.tapsdk.tapad.AdRequest;
import com.tapsdk.tapad.AppContextHolder;
import com.tapsdk.tapad.HttpServiceRegistry;
import com.tapsdk.tapad.TapAdConfig;
import com.tapsdk.tapad.bid.AdBidManager;
import com.tapsdk.tapad.bid.UserIdManager;
import com.tapsdk.tapad.bid.VideoCacher;
import com.tapsdk.tapad.internal.AdType;
import com.tapsdk.tapad.internal.http.HttpService;
import com.tapsdk.tapad.model.entities.AdInfo;
import com.tapsdk.tapad.popup.core.DefaultPopupBuilder;
import com.tapsdk.tapad.popup.core.DefaultPopupPresenter;
import com.tapsdk.tapad.popup.factory.PopupFactory;

import java.util.List;

/**
 * Wraps the ad SDK for script code: InitSDK runs with the channel SDK's init, loadAD fetches a
 * rewarded ad, caches its video and shows it in a popup.
 */
public class ADSdkHelper {
    private static ADSdkHelper _instance = null;
    public static ADSdkHelper getInstance()
    {
        if(_instance == null)
        {
            _instance = new ADSdkHelper();
        }
        return _instance;
    }
    public Activity activity = null;
    public Context context = null;
    private TapAdConfig tapAdConfig = null;
    private AdBidManager adBidManager = null;

    public final long Media_ID = 1000;
    // 48 characters: the ad SDK keys its material cache with the last 16.
    public final String Media_Key = "YOUR_MEDIA_KEY_000000000000000000000000000000000";
    public final String Game_Channel = "YOUR_GAME_CHANNEL";
    public final int Space_ID = 1000;
    // The ad host; the system property tapad.host points it elsewhere.
    public final String Ad_Host = "https://YOUR_AD_HOST";

    public void Init(Activity activity_t , Context context_t){
        activity = activity_t;
        context = context_t;
    }

    public void InitSDK(){
        AppContextHolder.appContext = context.getApplicationContext();
        tapAdConfig = new TapAdConfig();
        tapAdConfig.mMediaId = Media_ID;
        tapAdConfig.mMediaKey = Media_Key;
        tapAdConfig.gameChannel = Game_Channel;
        HttpServiceRegistry.getInstance().register("TapAdSDK", new HttpService(System.getProperty("tapad.host", Ad_Host)));
        HttpServiceRegistry.getInstance().register("AdMaterial", new HttpService(""));
        adBidManager = new AdBidManager(context);
    }

    /**
     * Loads and caches off the UI thread, then shows the popup on it. No ad, or a failure, is only
     * logged.
     */
    public void loadAD(){
        // The channel SDK's init (and with it InitSDK) may still wait for the permission check.
        if (adBidManager == null) {
            InitSDK();
        }
        UserInfo userInfo = QuickSdkHelper.getInstance().userInfo;
        if (userInfo != null) {
            UserIdManager.getInstance().setUserId(userInfo.getUID());
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<AdInfo> ads = adBidManager.loadAds(new AdRequest(Space_ID, ""), tapAdConfig, AdType.RewardedAd).blockingFirst();
                    if (ads.size() <= 0) {
                        Log.i("ADSdkHelper", "no ad");
                        return;
                    }
                    final AdInfo adInfo = new VideoCacher().cacheVideo(ads.get(0)).blockingFirst();
                    activity.runOnUiThread(new Runnable() {
                        public void run()
                        {
                            showAD(adInfo);
                        }
                    });
                } catch (Exception e) {
                    Log.e("ADSdkHelper", "loadAD failed", e);
                }
            }
        }).start();
    }

    private void showAD(AdInfo adInfo){
        DefaultPopupBuilder builder = PopupFactory.getInstance().create(activity, activity.getResources().getConfiguration().orientation);
        builder.setAdInfo(adInfo);
        new DefaultPopupPresenter(builder, adInfo).show();
    }
}
