package com.tapsdk.tapad.internal.utils;

import com.tapsdk.tapad.AppContextHolder;

import java.io.File;

public class CacheDirUtils {
    /**
     * Where a material file is cached: videos and other files each in their own folder of the app's
     * cache directory.
     */
    public static File getCacheDir(String fileName) {
        String folder = fileName.contains("mp4") ? "tapad_video" : "tapad_file";
        return new File(AppContextHolder.appContext.getCacheDir(), folder);
    }
}
