package com.yy.mobile.util;

import java.io.File;

/**
 * File name helpers.
 */
public final class BasicFileUtils {

    private BasicFileUtils() {
    }

    /**
     * The last part of the path, e.g. "/a/b.mp4" gives "b.mp4"; null for null.
     */
    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        return path.substring(path.lastIndexOf(File.separatorChar) + 1);
    }
}
