package com.tapsdk.tapad.internal.cache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Files cached under a directory by name.
 */
public class FileCacheManager {
    /**
     * The cached file's path, or "" when it is not cached.
     */
    public static String getCachedPath(File dir, String fileName) {
        File file = new File(dir, fileName);
        return file.isFile() ? file.getAbsolutePath() : "";
    }

    public static String saveToCache(byte[] data, File dir, String fileName) throws IOException {
        dir.mkdirs();
        File file = new File(dir, fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file.getAbsolutePath();
    }
}
