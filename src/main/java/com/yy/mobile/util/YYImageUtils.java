package com.yy.mobile.util;

import android.media.ExifInterface;

import java.io.IOException;

/**
 * Image file facts read from EXIF.
 */
public final class YYImageUtils {

    private YYImageUtils() {
    }

    /**
     * Clockwise rotation in degrees (0, 90, 180 or 270) that the image's EXIF orientation asks
     * for; 0 when it has none or cannot be read.
     */
    public static int getRotate(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }
}
