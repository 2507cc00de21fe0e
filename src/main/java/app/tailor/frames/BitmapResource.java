/*
 * Holds one ARGB_8888 bitmap in a ref-counted resource that goes back to its callback when the
 * last reference is released.
 */
package app.tailor.frames;

import android.graphics.Bitmap;

public class BitmapResource extends CallbackResource<BitmapResource> {
    public final Bitmap bitmap;

    public BitmapResource(ResultCallback<BitmapResource> callback, int width, int height) {
        super(callback);
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    @Override
    public void recycle() {
        // With no callback the pixels are freed outright, so this instance cannot be used
        // afterwards.
        if (callback != null) {
            callback.onResult(this);
        } else {
            bitmap.recycle();
        }
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
