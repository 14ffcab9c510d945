/*
 * Builds bid requests from app, SDK, device and ad-space data, posts them to the bid endpoint, and
 * turns the BidAd entries of each response into AdInfo lists. A response can also be stored: the
 * whole BidResponse is encrypted into cacheStore under a material key, and its track IDs are kept
 * as a list under a map key. Both keys are derived from media ID, space ID and AdType. loadAds
 * reads the stored material first and keeps only unexpired ads whose track IDs the expo check
 * reports with status 1. When nothing remains it calls fetchAds over the network, and the
 * lastRequestTime that fetchAds sets lets prefetchMaterials skip calls made within three seconds.
 */
package com.tapsdk.tapad.bid;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.tapsdk.tapad.AdRequest;
import com.tapsdk.tapad.AppContextHolder;
import com.tapsdk.tapad.HttpServiceRegistry;
import com.tapsdk.tapad.TapAdConfig;
import com.tapsdk.tapad.TapAdLocation;
import com.tapsdk.tapad.internal.AdType;
import com.tapsdk.tapad.internal.cache.CacheStore;
import com.tapsdk.tapad.internal.cache.DefaultCacheStore;
import com.tapsdk.tapad.internal.http.HttpService;
import com.tapsdk.tapad.internal.http.exception.ApiException;
import com.tapsdk.tapad.internal.registry.AdInfoRegistry;
import com.tapsdk.tapad.internal.security.crypto.CryptoUtils;
import com.tapsdk.tapad.internal.utils.AppSignatureUtils;
import com.tapsdk.tapad.internal.utils.DeviceUtils;
import com.tapsdk.tapad.internal.utils.HashUtils;
import com.tapsdk.tapad.internal.utils.NetworkUtils;
import com.tapsdk.tapad.internal.utils.TapADLogger;
import com.tapsdk.tapad.internal.utils.UniqueIdProvider;
import com.tapsdk.tapad.model.entities.AdExpoInfo;
import com.tapsdk.tapad.model.entities.AdExpoResult;
import com.tapsdk.tapad.model.entities.AdInfo;
import com.tapsdk.tapad.model.entities.AdModel;
import com.tapsdk.tapad.model.entities.AdSpaceInfo;
import com.tapsdk.tapad.model.entities.AppInfo;
import com.tapsdk.tapad.model.entities.BidAd;
import com.tapsdk.tapad.model.entities.BidRequest;
import com.tapsdk.tapad.model.entities.BidResponse;
import com.tapsdk.tapad.model.entities.ConnectType;
import com.tapsdk.tapad.model.entities.DeviceIdInfo;
import com.tapsdk.tapad.model.entities.DeviceInfo;
import com.tapsdk.tapad.model.entities.DeviceType;
import com.tapsdk.tapad.model.entities.GeoLocation;
import com.tapsdk.tapad.model.entities.MediaInfo;
import com.tapsdk.tapad.model.entities.NetworkInfo;
import com.tapsdk.tapad.model.entities.OsType;
import com.tapsdk.tapad.model.entities.SdkInfo;
import com.tapsdk.tapad.model.entities.UserIdInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdBidManager {

    /**
     * Asked by filterValidAds for a status per track ID; only entries whose expoStatus is 1 let an
     * ad through.
     */
    private final AdExpoChecker expoClient;
    /**
     * Fallback list returned when no usable ads are found. Nothing in this class adds to it, so
     * unless a caller fills the list it is empty, and loadAds then goes on to fetchAds.
     */
    private final List<AdInfo> cachedAds;
    /**
     * Persistent key-value store holding the encrypted response bytes and the track-ID lists,
     * keyed by buildMaterialKey and buildMapKey.
     */
    private final CacheStore cacheStore;

    /**
     * Wall-clock millis of the last response handled by fetchAds, or -1 before any. It is volatile
     * so that a value written in the response callback is seen by whichever thread calls
     * prefetchMaterials.
     */
    public volatile long lastRequestTime;

    public AdBidManager(final Context context) {
        this.expoClient = new AdExpoChecker();
        this.cachedAds = new ArrayList<>();
        // Starting at -1 means the first prefetchMaterials call is not throttled.
        this.lastRequestTime = -1L;
        this.cacheStore = new DefaultCacheStore(context);
    }

    /**
     * Returns 1 unless config.data is a JSON array of at most 500 characters holding an object
     * with name personal_ads_type and value 0. For example,
     * [{"name":"personal_ads_type","value":"0"}] gives 0, while null, empty or unrelated data
     * gives 1.
     */
    private int isPersonalAdsEnabled(final TapAdConfig config) {
        int personalAdsEnable = 1;
        final String data = config.data;
        if (data != null && data.length() > 0) {
            // Strings over 500 characters are not parsed and keep the default of 1.
            if (config.data.length() > 500)
                return personalAdsEnable;
            else {
                try {
                    final JSONArray array = new JSONArray(config.data);
                    personalAdsEnable = 1;
                    for (int i = 0; i < array.length(); ++i) {
                        final JSONObject jsonObject = array.getJSONObject(i);
                        // Entries missing either the name or the value key are skipped rather than
                        // treated as errors.
                        if (!jsonObject.has("name") || !jsonObject.has("value"))
                            continue;

                        // Each matching entry overwrites the result, so the last personal_ads_type
                        // entry wins. Any value other than the string 0, including an empty one,
                        // enables.
                        if ("personal_ads_type".equals(jsonObject.optString("name"))) {
                            personalAdsEnable = !"0".equals(jsonObject.optString("value")) ? 1 : 0;
                        }
                    }
                } catch (final Exception exception) {
                    // A parse error keeps whatever value was reached before it, which is 1 unless
                    // a 0 entry came earlier.
                    TapADLogger.e("extractEnabledCustomRecommend fail");
                }
            }
        }
        return personalAdsEnable;
    }

    /**
     * Assembles a BidRequest inside the function given to c.a.c_2.g: media info (app, SDK, media
     * ID), user and device identifiers, network, device traits, location, tags, user agent and the
     * ad space. The result is handed to e.d. requestAds and fetchBidResponse both start from it
     * with the caller's requestId.
     */
    private c.a.c_2<BidRequest> buildRequestObservable(final TapAdConfig tapAdConfig, final AdRequest adRequest, final String requestId) {
        return c.a.c_2
                .g(new c.a.e_2<BidRequest>() {

                    @Override
                    public void a(final c.a.d_2<BidRequest> e) {

                        try {
                            // The configuration lookup only logs when the result is null. Neither
                            // a null nor a throw stops the build.
                            if (ConfigurationManager.getInstance().getConfiguration(tapAdConfig) == null) {
                                TapADLogger.e("configuration is null");
                            }
                        } catch (final Throwable ignored) {
                        }

                        try {
                            final AppInfo.Builder appBuilder = AppInfo.newBuilder();
                            appBuilder.setPackageName(DeviceUtils.getPackageName(AppContextHolder.appContext));
                            appBuilder.setVersionName(DeviceUtils.getVersionName(AppContextHolder.appContext));
                            appBuilder.setGameChannel(tapAdConfig.gameChannel);
                            appBuilder.setAggregationChannel(tapAdConfig.aggregationChannel);
                            appBuilder.setSignature(AppSignatureUtils.getSignature(AppContextHolder.appContext));
                            final AppInfo appInfo = appBuilder.build();
                            final SdkInfo.Builder sdkBuilder = SdkInfo.newBuilder();
                            sdkBuilder.setVersionName("3.16.3.20");
                            sdkBuilder.setVersionCode(31603020L);
                            final SdkInfo sdkInfo = sdkBuilder.build();
                            final MediaInfo.Builder mediaBuilder = MediaInfo.newBuilder();
                            mediaBuilder.setMediaId(tapAdConfig.mMediaId);
                            mediaBuilder.setApp(appInfo);
                            mediaBuilder.setSdk(sdkInfo);
                            final MediaInfo mediaInfo = mediaBuilder.build();
                            final UserIdInfo.Builder userBuilder = UserIdInfo.newBuilder();
                            userBuilder.setUniqueId(UniqueIdProvider.INSTANCE.getId());
                            final String userId = UserIdManager.getInstance().getUserId();
                            if (!TextUtils.isEmpty(userId)) {
                                userBuilder.setUserId(userId);
                            }
                            final String tapClientId = tapAdConfig.mTapClientId;
                            if (!TextUtils.isEmpty(tapClientId)) {
                                userBuilder.setTapClientId(tapClientId);
                            }
                            final DeviceIdInfo.Builder deviceIdBuilder = DeviceIdInfo.newBuilder();
                            deviceIdBuilder.setUserIds(userBuilder);
                            final int[] screenSize = DeviceUtils.getScreenSize(AppContextHolder.appContext);
                            // The controller-supplied IMEI is used unless isCanUsePhoneState is
                            // true, in which case the value read from the device replaces it, even
                            // if that value is empty.
                            String imei = tapAdConfig.mCustomController.getDevImei();
                            if (tapAdConfig.mCustomController.isCanUsePhoneState()) {
                                imei = DeviceUtils.getImei(AppContextHolder.appContext);
                            }
                            // Each device identifier is sent only when non-empty, together with
                            // its lowercase MD5 hex. The same rule applies to IMEI, Android ID and
                            // OAID.
                            if (!TextUtils.isEmpty(imei)) {
                                deviceIdBuilder.setImei(imei);
                                deviceIdBuilder.setImeiMd5(HashUtils.md5(imei).toLowerCase());
                            }
                            final String androidId = DeviceUtils.getAndroidId(AppContextHolder.appContext, tapAdConfig);
                            if (!TextUtils.isEmpty(androidId)) {
                                deviceIdBuilder.setAndroidId(androidId);
                                deviceIdBuilder.setAndroidIdMd5(HashUtils.md5(androidId).toLowerCase());
                            }
                            // A controller-supplied OAID takes priority; OaidManager is consulted
                            // only when that is empty.
                            final String oaid = !TextUtils.isEmpty(tapAdConfig.mCustomController.getDevOaid()) ? tapAdConfig.mCustomController.getDevOaid() : OaidManager.getInstance().getOaid();
                            if (!TextUtils.isEmpty(oaid)) {
                                deviceIdBuilder.setOaid(oaid);
                                deviceIdBuilder.setOaidMd5(HashUtils.md5(oaid).toLowerCase());
                            }
                            // The network type comes back as a string. Anything not parseable as
                            // an int leaves 0, which toConnectType maps to unknown.
                            int netWorkTypeInt = 0;
                            try {
                                netWorkTypeInt = Integer.parseInt(NetworkUtils.getNetworkType(AppContextHolder.appContext));
                            } catch (Exception ignored) {
                            }
                            final NetworkInfo.Builder networkBuilder = NetworkInfo.newBuilder();
                            networkBuilder.setConnectType(AdBidManager.this.toConnectType(netWorkTypeInt));
                            final NetworkInfo networkInfo = networkBuilder.build();
                            final DeviceInfo.Builder deviceBuilder = DeviceInfo.newBuilder();
                            deviceBuilder.setOsType(OsType.OsType_android);
                            deviceBuilder.setOsVersion(DeviceUtils.getOsVersion());
                            deviceBuilder.setModel(DeviceUtils.getModel());
                            deviceBuilder.setBrand(DeviceUtils.getBrand());
                            deviceBuilder.setScreenWidth(screenSize[0]);
                            deviceBuilder.setScreenHeight(screenSize[1]);
                            deviceBuilder.setNetwork(networkInfo);
                            deviceBuilder.setDeviceIds(deviceIdBuilder.build());
                            // The ad model is switched off only when isPersonalAdsEnabled finds a
                            // personal_ads_type entry equal to 0.
                            if (1 == AdBidManager.this.isPersonalAdsEnabled(tapAdConfig)) {
                                deviceBuilder.setAdModel(AdModel.ADmodel_default);
                            } else {
                                deviceBuilder.setAdModel(AdModel.ADModel_intelligence_advertisement_Off);
                            }
                            deviceBuilder.setDeviceType(DeviceUtils.isPad(AppContextHolder.appContext) ? DeviceType.DeviceType_pad : DeviceType.DeviceType_mobile);
                            final Pair locDetail = AdLocationManager.getInstance().getLocation();
                            // Location is attached only when AdLocationManager returns a pair
                            // whose first element is set. That element is cast to TapAdLocation.
                            if (locDetail != null && locDetail.first != null) {
                                final GeoLocation.Builder locationBuilder = GeoLocation.newBuilder();
                                locationBuilder.setLatitude(((TapAdLocation) locDetail.first).latitude);
                                locationBuilder.setLongitude(((TapAdLocation) locDetail.first).longitude);
                                deviceBuilder.setLocation(locationBuilder.build());
                            }
                            final String[] sdkTags = AdTagManager.getInstance().getTags();
                            // An empty tag array adds nothing. getTags must not return null here,
                            // or the length check throws into the catch below.
                            if (sdkTags.length > 0) {
                                deviceBuilder.addAllTags(Arrays.asList(sdkTags));
                            }
                            String userAgent = System.getProperty("http.agent");
                            // The SDK tag is appended to the system http.agent with a space, or
                            // used alone when the property is missing or empty.
                            if (!TextUtils.isEmpty(userAgent)) {
                                userAgent += (" " + "TapADNSdk/" + "3.16.3.20");
                            } else {
                                userAgent = "TapADNSdk/" + "3.16.3.20";
                            }
                            deviceBuilder.setUserAgent(userAgent);
                            final DeviceInfo deviceInfo = deviceBuilder.build();
                            final AdSpaceInfo.Builder adSpaceBuilder = AdSpaceInfo.newBuilder();
                            adSpaceBuilder.setSpaceId(adRequest.spaceId);
                            // The query is optional and only set when non-empty; the space ID is
                            // always set.
                            if (!TextUtils.isEmpty(adRequest.query)) {
                                adSpaceBuilder.setQuery(adRequest.query);
                            }
                            final BidRequest.Builder requestBuilder = BidRequest.newBuilder();
                            requestBuilder.setApiVersion("v2.0");
                            requestBuilder.setMedia(mediaInfo);
                            requestBuilder.setRequestId(requestId);
                            requestBuilder.setDevice(deviceInfo);
                            requestBuilder.setAdSpace(adSpaceBuilder);
                            e.d(requestBuilder.build());
                            e.a();
                        } catch (final Throwable error) {
                            // Any failure while building is passed to e.c only when e.b() returns
                            // false. A throw from that path is swallowed, and the stack trace is
                            // printed in every case.
                            try {
                                if (!e.b()) {
                                    e.c(error);
                                }
                            } catch (final Throwable ignored) {
                            }
                            error.printStackTrace();

                        }
                    }
                });
    }

    /**
     * Joins media ID and space ID with no separator, then adds a type word and map. For example,
     * mediaId 12, spaceId 3 and Banner give 123bannermap. Every AdType other than Banner and
     * RewardedAd shares the splash word.
     */
    private String buildMapKey(long mediaId, int spaceId, AdType adType) {
        String baseKey = mediaId + "" + spaceId;
        switch (adType) {
            case Banner:
                return baseKey + "banner" + "map";
            case RewardedAd:
                return baseKey + "reward" + "map";
            default:
                return baseKey + "splash" + "map";
        }
    }

    /**
     * Returns the AdInfo for each bid ad, in response order, whose track ID the expo check marks
     * with status 1. It throws RuntimeException when any ad has expired or none passes, and
     * loadAds catches that to fall back.
     */
    private List<AdInfo> filterValidAds(List<BidAd> bidAds, AdRequest adRequest, TapAdConfig tapAdConfig, AdType adType)
            throws ApiException, IOException {
        final List<String> trackIdList = new ArrayList<>();
        for (int i = 0; i < bidAds.size(); i++) {
            final BidAd ad = bidAds.get(i);
            // expireTime is compared in whole epoch seconds. For example, at 1000500 ms now is
            // 1000, so an expireTime of 999 counts as expired and 1000 does not. One expired ad
            // clears both caches for this space and rejects the whole batch.
            if ((System.currentTimeMillis() / 1000L) - ad.getExpireTime() > 0) {
                clearMaterialCache(adRequest, tapAdConfig, adType);
                clearMapCache(adRequest, tapAdConfig, adType);
                throw new RuntimeException("no ad");
            }
            trackIdList.add(ad.getTrackId());
        }
        // All track IDs go to the checker in one call. A null result or an empty list leaves no
        // valid IDs.
        AdExpoResult res = expoClient.checkExpo(tapAdConfig, trackIdList);
        Set<String> validTrackIds = new HashSet<>();
        if (res != null && res.expoInfoList.size() > 0) {
            for (int i = 0; i < res.expoInfoList.size(); i++) {
                AdExpoInfo adExpoInfo = res.expoInfoList.get(i);
                if (adExpoInfo.expoStatus == 1) {
                    validTrackIds.add(adExpoInfo.trackId);
                }
            }
        }
        // With no approved IDs, both the stored material and the track-ID list are removed so the
        // next loadAds call goes to the network.
        if (validTrackIds.size() == 0) {
            clearMaterialCache(adRequest, tapAdConfig, adType);
            clearMapCache(adRequest, tapAdConfig, adType);
            throw new RuntimeException("no ad");
        }
        final List<AdInfo> validAds = new ArrayList<>();
        for (int i = 0; i < bidAds.size(); i++) {
            final BidAd ad = bidAds.get(i);
            if (validTrackIds.contains(ad.getTrackId())) {
                validAds.add(new AdInfo(ad));
            }
        }
        // Reached only if no bid ad matches an approved ID; unlike the case above, the caches are
        // kept.
        if (validAds.size() == 0) {
            throw new RuntimeException("no ad");
        }
        return validAds;
    }

    private void clearMapCache(AdRequest adRequest, TapAdConfig tapAdConfig, AdType adType) {
        String key = buildMapKey(tapAdConfig.mMediaId, adRequest.spaceId, adType);
        cacheStore.remove(key);
    }

    /**
     * Same key scheme as buildMapKey but ends in material. For example, mediaId 12, spaceId 3 and
     * RewardedAd give 123rewardmaterial.
     */
    private String buildMaterialKey(long mediaId, int spaceId, AdType adType) {
        String baseKey = mediaId + "" + spaceId;
        switch (adType) {
            case Banner:
                return baseKey + "banner" + "material";
            case RewardedAd:
                return baseKey + "reward" + "material";
            default:
                return baseKey + "splash" + "material";
        }
    }

    private void clearMaterialCache(AdRequest adRequest, TapAdConfig tapAdConfig, AdType adType) {
        String key = buildMaterialKey(tapAdConfig.mMediaId, adRequest.spaceId, adType);
        cacheStore.remove(key);
    }

    /**
     * Stores the IDs in Arrays.toString form, which loadMapIds parses back. For example, t1 and t2
     * are stored as [t1, t2], and an empty list as [].
     */
    private void saveMapIds(List<String> trackIds, AdRequest adRequest, TapAdConfig tapAdConfig, AdType adType) {
        String key = buildMapKey(tapAdConfig.mMediaId, adRequest.spaceId, adType);
        clearMapCache(adRequest, tapAdConfig, adType);
        String[] res = new String[trackIds.size()];
        trackIds.toArray(res);
        cacheStore.put(key, Arrays.toString(res));
    }

    /**
     * Strips the brackets and splits on comma-space. For example, [t1, t2] becomes t1 and t2,
     * while [] (length 2) gives an empty array. Duplicates are dropped through a HashSet, so the
     * stored order is not kept.
     */
    private String[] loadMapIds(AdRequest adRequest, TapAdConfig tapAdConfig, AdType adType) {
        String key = buildMapKey(tapAdConfig.mMediaId, adRequest.spaceId, adType);
        String mapIds = cacheStore.get(key);
        if (mapIds.length() > 2) {
            String[] idArr = mapIds.substring(1, mapIds.length() - 1).split(", ");
            Set<String> idSet = new HashSet<>(Arrays.asList(idArr));
            String[] res = new String[idSet.size()];
            new ArrayList<>(idSet).toArray(res);
            return res;
        }
        return new String[0];
    }

    /**
     * Maps the integer network types 1 to 7 onto ConnectType values. Every other value, including
     * the 0 used when parsing fails, becomes unknown.
     */
    ConnectType toConnectType(int networkType) {
        switch (networkType) {
            case 1: {
                return ConnectType.ConnectType_ethernet;
            }
            case 2: {
                return ConnectType.ConnectType_wifi;
            }
            case 3: {
                return ConnectType.ConnectType_mobile;
            }
            case 4: {
                return ConnectType.ConnectType_2G;
            }
            case 5: {
                return ConnectType.ConnectType_3G;
            }
            case 6: {
                return ConnectType.ConnectType_4G;
            }
            case 7: {
                return ConnectType.ConnectType_5G;
            }
            default: {
                return ConnectType.ConnectType_unknown;
            }
        }
    }

    /**
     * 请求广告数据，返回广告信息列表
     */
    public c.a.c_2<List<AdInfo>> requestAds(final AdRequest adRequest, final TapAdConfig tapAdConfig, final String requestId) {
        // Posts the request as protobuf and converts each BidAd into an AdInfo. Unlike fetchAds,
        // it registers every AdInfo in AdInfoRegistry with its BidAd and writes nothing to
        // cacheStore.
        return this.buildRequestObservable(tapAdConfig, adRequest, requestId)
                .i(new c.a.l.d_2<BidRequest, c.a.c_2<List<AdInfo>>>() {
                    @Override
                    public c.a.c_2<List<AdInfo>> a(final BidRequest t) {
                        final HttpService httpService = HttpServiceRegistry.getInstance().getService("TapAdSDK");
                        final Map<String, String> query = new HashMap<>();
                        final Map<String, String> header = new HashMap<>();
                        header.put("Content-Type", "application/x-protobuf");

                        return httpService.postProtobuf("/bid/adn_sdk/api_v2", query, header, t)
                                .i(new c.a.l.d_2<BidResponse, c.a.f<? extends List<AdInfo>>>() {
                                    @Override
                                    public c.a.f<? extends List<AdInfo>> a(final BidResponse adResponse) {
                                        final List<AdInfo> adList = new ArrayList<>();
                                        for (final BidAd ad : adResponse.getAdsList()) {
                                            AdInfo adInfo = new AdInfo(ad);
                                            adList.add(adInfo);
                                            AdInfoRegistry.register(adInfo, ad);
                                        }
                                        return c.a.c_2.m(adList);
                                    }
                                });
                    }
                });
    }

    /**
     * 移除该mapId
     */
    public void removeMapId(String mapId, AdRequest adRequest, TapAdConfig tapAdConfig, AdType adType) {
        // When no IDs are stored nothing is written. Otherwise the remaining set is saved back,
        // which is [] once the last ID is removed. An ID that is not present still causes a
        // rewrite.
        String[] mapIds = loadMapIds(adRequest, tapAdConfig, adType);
        if (mapIds.length > 0) {
            Set<String> idSet = new HashSet<>(Arrays.asList(mapIds));
            idSet.remove(mapId);
            saveMapIds(new ArrayList<>(idSet), adRequest, tapAdConfig, adType);
        }
    }

    /**
     * Sends the serialized request bytes with the tap_cryptor Content-Encoding header. postBytes
     * is called inside the function and its returned BidResponse is wrapped with c.a.c_2.m.
     */
    public c.a.c_2<BidResponse> fetchBidResponse(final AdRequest adRequest, final TapAdConfig tapAdConfig, final String requestId) {
        return this.buildRequestObservable(tapAdConfig, adRequest, requestId)
                .i(new c.a.l.d_2<BidRequest, c.a.c_2<BidResponse>>() {
                    @Override
                    public c.a.c_2<BidResponse> a(final BidRequest t) {
                        final HttpService httpService = HttpServiceRegistry.getInstance().getService("TapAdSDK");
                        final Map<String, String> query = new HashMap<>();
                        final Map<String, String> header = new HashMap<>();
                        header.put("Content-Encoding", "tap_cryptor");
                        header.put("Content-Type", "application/x-protobuf");
                        return c.a.c_2.m(httpService.postBytes("/bid/adn_sdk/api_v2", query, header, t.toByteArray()));
                    }
                });
    }

    /**
     * Returns a new mutable list, so callers can change it without touching the stored string.
     */
    public List<String> getMapIds(AdRequest adRequest, TapAdConfig tapAdConfig, AdType adType) {
        return new ArrayList<>(Arrays.asList(loadMapIds(adRequest, tapAdConfig, adType)));
    }

    /**
     * Emits false without any request when throttled; otherwise it fetches and stores the
     * response, then emits true. It does not update lastRequestTime, so only fetchAds responses
     * throttle it.
     */
    public c.a.c_2<Boolean> prefetchMaterials(AdRequest adRequest, TapAdConfig tapAdConfig, AdType adType) {
        long now = System.currentTimeMillis();
        // Skip when called again within 3 seconds of the last request
        if (lastRequestTime != -1 && (now - lastRequestTime) <= 3000) {
            // For example, a fetchAds response at 10000 ms and a prefetch at 12500 ms differ by
            // 2500, so the prefetch emits false. A difference of exactly 3000 also skips.
            return c.a.c_2.m(false);
        } else {
            return fetchBidResponse(adRequest, tapAdConfig, UUID.randomUUID().toString())
                    .i(new c.a.l.d_2<BidResponse, c.a.c_2<Boolean>>() {
                        @Override
                        public c.a.c_2<Boolean> a(final BidResponse adResponse) {
                            if (adResponse != null) {
                                // The encryption key is mMediaKey from index 32 on, so mMediaKey
                                // must be at least 32 characters. The response is stored even with
                                // zero ads, while the track-ID list is replaced only when ads are
                                // present.
                                cacheStore.put(buildMaterialKey(tapAdConfig.mMediaId, adRequest.spaceId, adType), CryptoUtils.encrypt(adResponse.toByteArray(), tapAdConfig.mMediaKey.substring(32)));
                                if (adResponse.getAdsCount() > 0) {
                                    List<BidAd> ads = adResponse.getAdsList();
                                    List<String> ids = new ArrayList<>();
                                    for (BidAd ad :
                                            ads) {
                                        ids.add(ad.getTrackId());
                                    }
                                    saveMapIds(ids, adRequest, tapAdConfig, adType);
                                }
                            }
                            // Emits true for any completed fetch, including a null response, so
                            // callers cannot tell from it whether ads were stored.
                            return c.a.c_2.m(true);
                        }
                    });
        }
    }

    /**
     * Fetches fresh bids, stores the encrypted response and its track IDs like prefetchMaterials,
     * and returns the ads as AdInfo. With a null or empty response it returns cachedAds instead.
     */
    public c.a.c_2<List<AdInfo>> fetchAds(AdRequest adRequest, TapAdConfig tapAdConfig, AdType adType) {
        return fetchBidResponse(adRequest, tapAdConfig, UUID.randomUUID().toString())
                .i(new c.a.l.d_2<BidResponse, c.a.c_2<List<AdInfo>>>() {
                    @Override
                    public c.a.c_2<List<AdInfo>> a(final BidResponse adResponse) {
                        // Set before the null check, so even an empty or null response throttles
                        // prefetchMaterials for the next three seconds.
                        lastRequestTime = System.currentTimeMillis();
                        if (adResponse != null) {
                            cacheStore.put(buildMaterialKey(tapAdConfig.mMediaId, adRequest.spaceId, adType), CryptoUtils.encrypt(adResponse.toByteArray(), tapAdConfig.mMediaKey.substring(32)));
                            if (adResponse.getAdsCount() > 0) {
                                List<BidAd> ads = adResponse.getAdsList();
                                List<AdInfo> adInfoList = new ArrayList<>();
                                List<String> ids = new ArrayList<>();
                                for (BidAd ad :
                                        ads) {
                                    ids.add(ad.getTrackId());
                                    adInfoList.add(new AdInfo(ad));
                                }
                                saveMapIds(ids, adRequest, tapAdConfig, adType);
                                return c.a.c_2.m(adInfoList);
                            }
                        }
                        return c.a.c_2.m(cachedAds);
                    }
                });
    }

    /**
     * Tries the stored response first and falls back to the network only when that yields an empty
     * list.
     */
    public c.a.c_2<List<AdInfo>> loadAds(final AdRequest adRequest, final TapAdConfig tapAdConfig, final AdType adType) {
        return c.a.c_2.g(new c.a.e_2<List<AdInfo>>() {
            @Override
            public void a(c.a.d_2<List<AdInfo>> e) {
                BidResponse adResponse = null;
                try {
                    // Any failure in reading, decrypting or parsing the stored bytes leaves
                    // adResponse null, which counts as no cache.
                    adResponse = BidResponse.parseFrom(CryptoUtils.decrypt(cacheStore.get(buildMaterialKey(tapAdConfig.mMediaId, adRequest.spaceId, adType)), tapAdConfig.mMediaKey.substring(32)));
                } catch (Exception ignored) {
                }
                // cachedAds is the result whenever the cache is missing or empty, or
                // filterValidAds throws. In that case the caches for this space may already have
                // been cleared.
                List<AdInfo> adInfos = cachedAds;
                if (adResponse != null && adResponse.getAdsCount() > 0) {
                    List<BidAd> ads = adResponse.getAdsList();
                    try {
                        adInfos = filterValidAds(ads, adRequest, tapAdConfig, adType);
                    } catch (Exception ignored) {
                    }
                }
                e.d(adInfos);
                e.a();
            }
        }).i(new c.a.l.d_2<List<AdInfo>, c.a.c_2<List<AdInfo>>>() {
            @Override
            public c.a.c_2<List<AdInfo>> a(List<AdInfo> adInfos) {
                // An empty list triggers fetchAds, which also updates lastRequestTime; a non-empty
                // one is passed through unchanged.
                if (adInfos.size() == 0) {
                    return fetchAds(adRequest, tapAdConfig, adType);
                } else {
                    return c.a.c_2.m(adInfos);
                }
            }
        });
    }

}
