package lib.core.util.image;

import android.graphics.BitmapFactory;

/**
 * The pixel size of an image file, read from its header only.
 */
public final class ImageSizeUtils {

    /**
     * {width, height}; {0, 0} when the file can't be decoded.
     */
    public static int[] getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (java.io.InputStream in = new java.io.FileInputStream(path)) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (java.io.IOException e) {
            return new int[]{0, 0};
        }
        return new int[]{Math.max(0, options.outWidth), Math.max(0, options.outHeight)};
    }
}
