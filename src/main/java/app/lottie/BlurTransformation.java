/*
 * Shrinks a Glide source bitmap by the sampling factor onto a pooled ARGB_8888 bitmap and blurs
 * that copy. The blur uses RenderScript on API 18 and above and falls back to FastBlur when
 * RenderScript throws or the device is older. equals, hashCode and updateDiskCacheKey all read
 * radius and sampling, so Glide keeps separate cache entries for each pair of settings.
 */
package app.lottie;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.renderscript.RSRuntimeException;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.dralavo.commonutil.system.RuntimeContext;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

import jp.wasabeef.glide.transformations.internal.FastBlur;
import jp.wasabeef.glide.transformations.internal.RSBlur;

/**
 * Blur transformation for Glide.
 */
public class BlurTransformation extends BitmapTransformation {

    /**
     * These defaults are mutable statics. A change affects every later no-argument construction,
     * but not instances that already exist.
     */
    public static int DEFAULT_RADIUS = 25;
    public static int DEFAULT_SAMPLING = 1;

    /**
     * Fed first into the disk cache key. hashCode seeds itself from the hash of the same string.
     */
    public static final byte[] ID_BYTES = "jp.wasabeef.glide.transformations.BlurTransformation.1"
            .getBytes(Key.CHARSET);

    public int radius;
    public int sampling;

    public BlurTransformation() {
        this(DEFAULT_RADIUS, DEFAULT_SAMPLING);
    }

    /**
     * @param radius blur radius.
     * @param sampling sample downscale ratio.
     */

    public BlurTransformation(int radius, int sampling) {
        this.radius = radius;
        this.sampling = sampling;
    }

    @Override
    public Bitmap transform(
            @NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // Integer division truncates: a width of 101 with sampling 2 gives 50. Sampling must be
        // positive, because zero throws ArithmeticException here.
        int scaledWidth = width / sampling;
        int scaledHeight = height / sampling;

        Bitmap bitmap =
                pool.get(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        // Scaling the canvas by 1/sampling lets the full-size source, drawn at 0,0, fill the
        // smaller bitmap exactly. The filter flag smooths that downscale.
        canvas.scale(1 / (float) sampling, 1 / (float) sampling);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(toTransform, 0, 0, paint);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            try {
                // This call's return value is ignored. The result is expected in the pooled bitmap
                // that is passed in.
                RSBlur.blur(RuntimeContext.getContext(), bitmap, radius);
            } catch (RSRuntimeException e) {
                bitmap = FastBlur.blur(bitmap, radius, true);
            }
        } else {
            bitmap = FastBlur.blur(bitmap, radius, true);
        }

        // The result keeps the scaled size. outWidth and outHeight are not used.
        return bitmap;
    }

    @Override
    public String toString() {
        return "BlurTransformation(radius=" + radius + ", sampling=" + sampling + ")";
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlurTransformation
                && ((BlurTransformation) o).radius == radius
                && ((BlurTransformation) o).sampling == sampling;
    }

    @Override
    public int hashCode() {
        return 31 * (31 * "jp.wasabeef.glide.transformations.BlurTransformation.1".hashCode()
                + radius) + sampling;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // Eight bytes hold two 4-byte ints, radius then sampling, so different settings produce
        // different digests.
        messageDigest.update(ByteBuffer.allocate(8).putInt(radius).putInt(sampling).array());
    }
}
