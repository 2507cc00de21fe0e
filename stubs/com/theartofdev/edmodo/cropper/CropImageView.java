/* Stand-in for Android-Image-Cropper 2.x com.theartofdev.edmodo.cropper.CropImageView (not served under this package): shows the image and crops the largest centred frame of the asked aspect ratio. */
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;

public class CropImageView extends ImageView {

    private Bitmap bitmap;
    private int aspectX;
    private int aspectY;
    private boolean showProgressBar;

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Loads the image of the uri (file or content) and shows it; nothing is shown when it can't be read. */
    public void setImageUriAsync(Uri uri) {
        bitmap = null;
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception ignored) {
        }
        setImageBitmap(bitmap);
    }

    public void setShowProgressBar(boolean show) {
        showProgressBar = show;
    }

    /** The crop frame keeps this aspect ratio; without one it is the whole image. */
    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        if (aspectRatioX <= 0 || aspectRatioY <= 0) {
            throw new IllegalArgumentException("Cannot set aspect ratio value to a number less than or equal to 0.");
        }
        aspectX = aspectRatioX;
        aspectY = aspectRatioY;
    }

    /** The crop frame in image pixels: the largest centred rectangle of the aspect ratio. */
    public Rect getCropRect() {
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (aspectX <= 0 || aspectY <= 0) {
            return new Rect(0, 0, w, h);
        }
        int cw = w;
        int ch = (int) ((long) w * aspectY / aspectX);
        if (ch > h) {
            ch = h;
            cw = (int) ((long) h * aspectX / aspectY);
        }
        int left = (w - cw) / 2;
        int top = (h - ch) / 2;
        return new Rect(left, top, left + cw, top + ch);
    }

    /** The image inside the crop frame; null before an image is loaded. */
    public Bitmap getCroppedImage() {
        Rect rect = getCropRect();
        if (rect == null || rect.width() <= 0 || rect.height() <= 0) {
            return null;
        }
        return Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height());
    }

    /** The cropped image scaled to reqWidth x reqHeight. */
    public Bitmap getCroppedImage(int reqWidth, int reqHeight) {
        Bitmap cropped = getCroppedImage();
        if (cropped == null || reqWidth <= 0 || reqHeight <= 0) {
            return cropped;
        }
        return Bitmap.createScaledBitmap(cropped, reqWidth, reqHeight, true);
    }
}
