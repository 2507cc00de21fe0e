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
        BitmapFactory.decodeFile(path, options);
        return new int[]{Math.max(0, options.outWidth), Math.max(0, options.outHeight)};
    }
}
