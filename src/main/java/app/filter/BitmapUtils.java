package app.filter;

import android.content.Context;
import android.graphics.Bitmap;

import com.dralavo.commonutil.system.RuntimeContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Cut-out helpers of the remove-background filter: saving a mask and blending a mask into a picture.
 */
public class BitmapUtils {
    /** Where the last cut-out mask is saved (PNG, in the app's cache dir). */
    public static String saveTransPath = maskPath();

    private static String maskPath() {
        Context context = RuntimeContext.getContext();
        return new File(context == null ? null : context.getCacheDir(), "venus_trans_mask.png").getPath();
    }

    public static boolean saveBitmap(Bitmap bitmap, String path) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        }
    }

    /** The picture with the mask's alpha (the mask is stretched to the picture's size). */
    public static Bitmap applyMask(Bitmap src, Bitmap alpha) {
        int w = src.getWidth();
        int h = src.getHeight();
        Bitmap mask = alpha.getWidth() == w && alpha.getHeight() == h ? alpha : Bitmap.createScaledBitmap(alpha, w, h, false);
        int[] pixels = new int[w * h];
        int[] maskPixels = new int[w * h];
        src.getPixels(pixels, 0, w, 0, 0, w, h);
        mask.getPixels(maskPixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = (pixels[i] & 0x00FFFFFF) | (maskPixels[i] & 0xFF000000);
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }
}
