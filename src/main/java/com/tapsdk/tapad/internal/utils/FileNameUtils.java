package com.tapsdk.tapad.internal.utils;

public class FileNameUtils {
    /**
     * The last path segment of a URL, without query or fragment.
     */
    public static String getFileName(String url) {
        String path = url.split("[?#]")[0];
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
