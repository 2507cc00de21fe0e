package com.yy.mobile.imageloader;

/**
 * Switches of the image loading (Glide's pools read them).
 */
public class ImageLoader {

    /** Debug logging of the bitmap pool; takes effect together with a debuggable build. */
    public static boolean sDebugSwitch = false;
}
