package com.yy.mobile.imageloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Switches of the image loading (Glide's pools read them).
 */
public class ImageLoader {

    /** Debug logging of the bitmap pool; takes effect together with a debuggable build. */
    public static boolean sDebugSwitch = false;

    /** Downloads the image at url into file, on the calling thread. */
    public static void savePhotoSync(String url, File file) throws IOException {
        try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        }
    }
}
