package app.common;

import android.graphics.Bitmap;

/**
 * Bitmap helpers.
 */
public class BitmapUtils {

    /**
     * Returns a blurred copy of the bitmap: each pixel becomes the mean of the square of pixels
     * within radius around it (a horizontal pass, then a vertical one). The source is left as is.
     */
    public static Bitmap stackBlur(Bitmap source, int radius) {
        Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        blurPass(pixels, tmp, w, h, radius, 1, w);
        blurPass(tmp, pixels, h, w, radius, w, 1);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Averages along lines of length len (step between neighbours), for count lines (lineStep
     * between line starts).
     */
    private static void blurPass(int[] in, int[] out, int len, int count, int radius, int step, int lineStep) {
        for (int line = 0; line < count; line++) {
            int base = line * lineStep;
            for (int i = 0; i < len; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - radius); k <= Math.min(len - 1, i + radius); k++) {
                    int p = in[base + k * step];
                    a += p >>> 24;
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                out[base + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }

    /**
     * The format of the image file at path, from its first bytes: PNG, WEBP or else JPEG.
     */
    public static Bitmap.CompressFormat detectFormat(String path) {
        byte[] head = new byte[12];
        int n = 0;
        try (java.io.InputStream in = new java.io.FileInputStream(path)) {
            n = in.read(head);
        } catch (java.io.IOException | RuntimeException e) {
            n = 0;
        }
        if (n >= 4 && (head[0] & 0xff) == 0x89 && head[1] == 'P' && head[2] == 'N' && head[3] == 'G') {
            return Bitmap.CompressFormat.PNG;
        }
        if (n >= 12 && head[0] == 'R' && head[1] == 'I' && head[8] == 'W' && head[9] == 'E') {
            return Bitmap.CompressFormat.WEBP;
        }
        return Bitmap.CompressFormat.JPEG;
    }

    public static boolean compressFileToPng(String src, String dest, int width) {
        return compressFile(src, dest, width, false, Bitmap.CompressFormat.PNG);
    }

    /**
     * Writes src scaled to width (height kept in ratio) as PNG to dest; with onlyShrink an image narrower
     * than width keeps its size. False when src can't be read or dest can't be written.
     */
    public static boolean compressFileToPng(String src, String dest, int width, boolean onlyShrink) {
        return compressFile(src, dest, width, onlyShrink, Bitmap.CompressFormat.PNG);
    }

    public static boolean compressFileToJpeg(String src, String dest, int width) {
        return compressFile(src, dest, width, false, Bitmap.CompressFormat.JPEG);
    }

    /** As compressFileToPng, as JPEG. */
    public static boolean compressFileToJpeg(String src, String dest, int width, boolean onlyShrink) {
        return compressFile(src, dest, width, onlyShrink, Bitmap.CompressFormat.JPEG);
    }

    private static boolean compressFile(String src, String dest, int width, boolean onlyShrink,
                                        Bitmap.CompressFormat format) {
        Bitmap bitmap = android.graphics.BitmapFactory.decodeFile(src);
        if (bitmap == null || width <= 0) {
            return false;
        }
        int w = onlyShrink ? Math.min(width, bitmap.getWidth()) : width;
        int h = Math.max(1, Math.round((float) bitmap.getHeight() * w / bitmap.getWidth()));
        Bitmap scaled = w == bitmap.getWidth() ? bitmap : Bitmap.createScaledBitmap(bitmap, w, h, true);
        return app.config2.BitmapFileWriter.save(scaled, dest, format, 90);
    }
}
