/*
 * Builds a deferred chain that turns an ad's first video into a local file path and stores that
 * path on the AdInfo. The source lambda checks whether the ad qualifies, reuses an existing cache
 * entry keyed by the file name derived from the URL, or else downloads the whole body with OkHttp
 * and saves it through FileCacheManager. Skips and caught failures still pass an empty string to
 * emitter.d before emitter.a, and the stage given to n copies whatever string arrives into
 * cachedVideoUri.
 */
package com.tapsdk.tapad.bid;

import com.tapsdk.tapad.internal.cache.FileCacheManager;
import com.tapsdk.tapad.internal.utils.CacheDirUtils;
import com.tapsdk.tapad.internal.utils.FileNameUtils;
import com.tapsdk.tapad.internal.utils.TapADLogger;
import com.tapsdk.tapad.model.entities.AdInfo;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 视频缓存工具
 */
public class VideoCacher {
    public c.a.c_2<AdInfo> cacheVideo(AdInfo adInfo) {
        return c.a.c_2.g(new c.a.e_2<String>() {
            @Override
            public void a(c.a.d_2<String> emitter) throws IOException {
                TapADLogger.d("Begin to cache video");
                // Only material type 2 with at least one video entry is cached; anything else
                // yields an empty path, so cachedVideoUri ends up as an empty string rather than
                // null.
                if (adInfo.materialInfo.materialType != 2 || adInfo.materialInfo.videoInfoList.size() <= 0) {
                    //不进行预缓存 直接返回
                    emitter.d("");
                    emitter.a();
                    return;
                }
                String videoUrl = adInfo.materialInfo.videoInfoList.get(0).videoUrl;
                String fileName = FileNameUtils.getFileName(videoUrl);
                TapADLogger.d("cache file name:" + fileName);
                // This is a substring test on the name, so clip.mp4 passes and clip.webm is
                // rejected.
                if (!fileName.contains("mp4")) {
                    TapADLogger.e("Cache fail This File doesn't support cache");
                    //不进行预缓存 直接返回
                    emitter.d("");
                    emitter.a();
                    return;
                }
                //先从缓存中取出
                String cachedPath = FileCacheManager.getCachedPath(CacheDirUtils.getCacheDir(fileName), fileName);
                // A non-empty path from getCachedPath counts as a hit, and the network request is
                // skipped entirely.
                if (cachedPath.length() > 0) {
                    emitter.d(cachedPath);
                    emitter.a();
                } else {
                    OkHttpClient okHttpClient = new OkHttpClient.Builder().build();
                    Request request = new Request.Builder().url(videoUrl).build();
                    // execute() is synchronous on the thread running this lambda, and an
                    // IOException thrown here leaves the lambda before any emitter.d call.
                    Response response = okHttpClient.newCall(request).execute();
                    if (response.isSuccessful() && response.body() != null) {
                        try {
                            // bytes() reads the whole video into memory before saving; a save
                            // failure is logged and reported as an empty path instead of being
                            // thrown.
                            String path = FileCacheManager.saveToCache(response.body().bytes(),
                                    CacheDirUtils.getCacheDir(fileName), fileName);
                            emitter.d(path);
                        } catch (IOException e) {
                            TapADLogger.e("Cache fail " + e.toString());
                            emitter.d("");
                        }
                    } else {
                        TapADLogger.e("Failed to download file:");
                        response.close();
                        emitter.d("");
                    }
                    emitter.a();
                }
            }
        }).n(new c.a.l.d_2<String, AdInfo>() {
            @Override
            public AdInfo a(String path) {
                // Mutates the caller's AdInfo in place and hands back that same instance.
                adInfo.cachedVideoUri = path;
                return adInfo;
            }
        });
    }
}
