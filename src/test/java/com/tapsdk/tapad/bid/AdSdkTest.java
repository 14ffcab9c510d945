/*
 * Exercises AdBidManager, ApkInfoLoader and VideoCacher against a local AdServer. Each test starts
 * a fresh server and re-runs ADSdkHelper's init, so that the SDK's host and context point at it.
 * Bids return ads whose track ids are the request id plus an index. The server's counters (bids,
 * videoDownloads) show whether a call was answered from cache or went to the network. getMapIds
 * and removeMapId read and change the cached track ids, which are kept per ad type.
 */
package com.tapsdk.tapad.bid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.cocos.ad.ADSdkHelper;
import com.tapsdk.tapad.AdRequest;
import com.tapsdk.tapad.AppContextHolder;
import com.tapsdk.tapad.TapAdConfig;
import com.tapsdk.tapad.TapAdCustomController;
import com.tapsdk.tapad.internal.AdType;
import com.tapsdk.tapad.internal.registry.AdInfoRegistry;
import com.tapsdk.tapad.model.entities.AdInfo;
import com.tapsdk.tapad.model.entities.AdModel;
import com.tapsdk.tapad.model.entities.ApkInfoDetails;
import com.tapsdk.tapad.model.entities.BidAd;
import com.tapsdk.tapad.model.entities.BidRequest;
import com.tapsdk.tapad.model.entities.ConnectType;
import com.tapsdk.tapad.model.entities.DeviceIdInfo;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import adserver.AdServer;

/** The ad SDK's calls against the ad server stand-in, joined as ADSdkHelper.InitSDK joins them. */
@RunWith(RobolectricTestRunner.class)
public class AdSdkTest {
    /**
     * Space id 7 is what the bid request must carry, as checked in the first test.
     */
    private final AdRequest request = new AdRequest(7, "");
    private AdServer server;
    private TapAdConfig config;
    private AdBidManager manager;

    @Before
    public void start() throws IOException {
        server = serve();
        config = new TapAdConfig();
        config.mMediaId = 1000;
        config.mMediaKey = "0123456789abcdef0123456789abcdef" + "fedcba9876543210";
        // A new manager per test, built on the application context.
        manager = new AdBidManager(RuntimeEnvironment.getApplication());
    }

    private static AdServer serve() throws IOException {
        AdServer server = AdServer.start();
        System.setProperty("tapad.host", server.url());
        // Init with a null activity and the application, then InitSDK. This is the same pair of
        // calls the app makes, so the SDK picks up the host set just above.
        ADSdkHelper.getInstance().Init(null, RuntimeEnvironment.getApplication());
        ADSdkHelper.getInstance().InitSDK();
        return server;
    }

    @After
    public void stop() {
        server.stop();
    }

    private void network(int type, int subtype) {
        // Uses the SDK's own application context, so the shadowed ConnectivityManager is the one
        // the SDK will query.
        ConnectivityManager manager = (ConnectivityManager) AppContextHolder.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, subtype, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void requestAdsGivesRegisteredAdsOfTheBid() {
        // The third argument becomes the bid's request id, so "req-1" yields the track id
        // "req-1-0" and the video URL "/video/req-1-0.mp4".
        List<AdInfo> ads = manager.requestAds(request, config, "req-1").blockingFirst();
        assertEquals(1, ads.size());
        assertEquals(server.url() + "/video/req-1-0.mp4", ads.get(0).materialInfo.videoInfoList.get(0).videoUrl);
        // AdInfoRegistry maps each returned AdInfo back to the bid ad it came from.
        assertEquals("req-1-0", AdInfoRegistry.get(ads.get(0)).getTrackId());
        assertEquals(7, server.lastBidRequest.getAdSpace().getSpaceId());
    }

    @Test
    public void requestCarriesDeviceIdsAndSettings() {
        // The secure Android id is set to a fixed value, so its digest in the bid is predictable.
        Settings.Secure.putString(AppContextHolder.appContext.getContentResolver(), Settings.Secure.ANDROID_ID, "aid");
        // The app's http.agent value is expected at the front of the user agent, followed by a
        // space and the SDK tag.
        System.setProperty("http.agent", "UA/1");
        network(ConnectivityManager.TYPE_WIFI, 0);
        // A personal_ads_type of "0" is expected to turn intelligent advertising off in the bid.
        config.data = "[{\"name\":\"personal_ads_type\",\"value\":\"0\"}]";
        // The controller refuses phone-state access but supplies IMEI and OAID itself. The bid
        // must then carry exactly these values and their digests.
        config.mCustomController = new TapAdCustomController() {
            public boolean isCanUsePhoneState() {
                return false;
            }

            public String getDevImei() {
                return "860000";
            }

            public String getDevOaid() {
                return "oaid-1";
            }
        };
        manager.requestAds(request, config, "a").blockingFirst();
        BidRequest sent = server.lastBidRequest;
        DeviceIdInfo ids = sent.getDevice().getDeviceIds();
        assertEquals("860000", ids.getImei());
        assertEquals("6af49698fd9ee7bf52a3d688919d4ca9", ids.getImeiMd5());
        assertEquals("oaid-1", ids.getOaid());
        assertEquals("222b89f285c433efd48e76dfbbbebb0e", ids.getOaidMd5());
        assertEquals("b99eb09924d437dbd445a146af8c210a", ids.getAndroidIdMd5());
        assertEquals(AdModel.ADModel_intelligence_advertisement_Off, sent.getDevice().getAdModel());
        assertEquals(ConnectType.ConnectType_wifi, sent.getDevice().getNetwork().getConnectType());
        assertEquals("UA/1 TapADNSdk/3.16.3.20", sent.getDevice().getUserAgent());

        // defaults: the device's own (empty) ids, personal ads on, a 4G phone
        System.clearProperty("http.agent");
        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
        config.data = "";
        config.mCustomController = new TapAdCustomController();
        manager.requestAds(request, config, "b").blockingFirst();
        sent = server.lastBidRequest;
        assertEquals("", sent.getDevice().getDeviceIds().getOaidMd5());
        assertEquals("", sent.getDevice().getDeviceIds().getImei());
        assertEquals(AdModel.ADmodel_default, sent.getDevice().getAdModel());
        assertEquals(ConnectType.ConnectType_4G, sent.getDevice().getNetwork().getConnectType());
        assertEquals("TapADNSdk/3.16.3.20", sent.getDevice().getUserAgent());
    }

    @Test
    public void fetchAdsKeepsMapIdsThatCanBeRemoved() {
        server.adCount = 2;
        // adCount 2 makes the server return two ads, so both track ids are kept.
        List<AdInfo> ads = manager.fetchAds(request, config, AdType.RewardedAd).blockingFirst();
        assertEquals(2, ads.size());
        String trackId = server.lastBidRequest.getRequestId() + "-0";
        List<String> ids = manager.getMapIds(request, config, AdType.RewardedAd);
        // Sorted so that the comparison does not depend on the order getMapIds returns.
        Collections.sort(ids);
        assertEquals(Arrays.asList(trackId, server.lastBidRequest.getRequestId() + "-1"), ids);
        // Removing one track id leaves only the other for RewardedAd.
        manager.removeMapId(trackId, request, config, AdType.RewardedAd);
        assertEquals(Collections.singletonList(server.lastBidRequest.getRequestId() + "-1"),
                manager.getMapIds(request, config, AdType.RewardedAd));
        // Banner has its own empty list, which shows that ids are kept per ad type.
        assertEquals(Collections.emptyList(), manager.getMapIds(request, config, AdType.Banner));
    }

    @Test
    public void prefetchIsSkippedWithin3SecondsOfAFetch() {
        // The first prefetch bids and caches one ad.
        assertTrue(manager.prefetchMaterials(request, config, AdType.RewardedAd).blockingFirst());
        assertEquals(1, manager.getMapIds(request, config, AdType.RewardedAd).size());
        manager.fetchAds(request, config, AdType.RewardedAd).blockingFirst();
        // A prefetch within three seconds of the fetch returns false, and the bid count of 2 shows
        // it never reached the server.
        assertFalse(manager.prefetchMaterials(request, config, AdType.RewardedAd).blockingFirst());
        assertEquals(2, server.bids.get());
    }

    @Test
    public void loadAdsServesExposableCacheElseTheNetwork() throws IOException {
        manager.prefetchMaterials(request, config, AdType.RewardedAd).blockingFirst();
        // The load is served from the prefetched ad, so the server still counts only the
        // prefetch's bid.
        assertEquals(1, manager.loadAds(request, config, AdType.RewardedAd).blockingFirst().size());
        assertEquals(1, server.bids.get());

        // a new host knows none of the cached track ids: nothing exposable
        AdServer other = serve();
        try {
            // The load therefore falls back to a new bid on the second server.
            assertEquals(1, manager.loadAds(request, config, AdType.RewardedAd).blockingFirst().size());
            assertEquals(1, other.bids.get());
        } finally {
            other.stop();
        }
    }

    @Test
    public void anExpiredCachedAdClearsBothCaches() {
        // An expire time ten seconds in the past makes the cached ad already stale.
        server.expiresIn = -10;
        manager.prefetchMaterials(request, config, AdType.RewardedAd).blockingFirst();
        // With no ads in the next answer, the network fallback also returns nothing.
        server.adCount = 0;
        assertEquals(0, manager.loadAds(request, config, AdType.RewardedAd).blockingFirst().size());
        // Two bids: the prefetch and the fallback after the expired ad is dropped. The empty id
        // list shows the expired ad is gone from the map too.
        assertEquals(2, server.bids.get());
        assertEquals(Collections.emptyList(), manager.getMapIds(request, config, AdType.RewardedAd));
    }

    @Test
    public void apkInfoIsReadAndNullWithoutData() {
        final Object[] got = new Object[2];
        // The test reads the result right after subscribe, so it expects the value to be delivered
        // before subscribe returns.
        new ApkInfoLoader().fetchApkInfo(server.url() + "/apk/info?package=com.x.game&version=2.1")
                .subscribe(v -> got[0] = v);
        assertEquals("com.x.game", ((ApkInfoDetails) got[0]).packageName);
        assertEquals("2.1", ((ApkInfoDetails) got[0]).versionName);
        // The preset value makes the null check fail if the subscriber never runs, so it proves
        // that null itself was delivered.
        got[1] = "unset";
        new ApkInfoLoader().fetchApkInfo(server.url() + "/apk/info").subscribe(v -> got[1] = v);
        assertNull(got[1]);
    }

    private static AdInfo video(int materialType, String url) {
        // Builds an ad with one video of the given material type and URL.
        return new AdInfo(BidAd.newBuilder().setMaterialInfo(BidAd.MaterialInfo.newBuilder().setMaterialType(materialType)
                .addVideoInfoList(BidAd.VideoInfo.newBuilder().setVideoUrl(url))).build());
    }

    @Test
    public void videoIsDownloadedOnceAndOnlyMp4() {
        String path = new VideoCacher().cacheVideo(video(2, server.url() + "/video/v1.mp4")).blockingFirst().cachedVideoUri;
        assertTrue(new File(path).isFile());
        // A second VideoCacher returns the same path for the same URL without downloading again,
        // so the cache outlives the instance.
        assertEquals(path, new VideoCacher().cacheVideo(video(2, server.url() + "/video/v1.mp4")).blockingFirst().cachedVideoUri);
        assertEquals(1, server.videoDownloads.get());

        // A non-.mp4 URL is not downloaded and gives an empty path.
        assertEquals("", new VideoCacher().cacheVideo(video(2, server.url() + "/video/v2.webm")).blockingFirst().cachedVideoUri);
        // Material type 1 is also not cached, even for an .mp4 URL; the download count stays at 1.
        assertEquals("", new VideoCacher().cacheVideo(video(1, server.url() + "/video/v3.mp4")).blockingFirst().cachedVideoUri);
        assertEquals(1, server.videoDownloads.get());
    }
}
