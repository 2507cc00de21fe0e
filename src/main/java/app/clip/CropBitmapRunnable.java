/*
 * Puts the bitmaps that MaskDecodeTask decoded off the main thread into the cropper's views, then
 * asks the activity to re-layout. It runs after being posted to the main thread. When segment
 * operations are off it also closes the progress indicator. In that case MaskDecodeTask posts no
 * second step that would close it.
 */
package app.clip;

import static com.yy.bi.videoeditor.cropper.VEMaskImageCropperActivity.getMaskBgImageView;
import static com.yy.bi.videoeditor.cropper.VEMaskImageCropperActivity.getMaskImageView;
import static com.yy.bi.videoeditor.cropper.VEMaskImageCropperActivity.getMaskUri;
import static com.yy.bi.videoeditor.cropper.VEMaskImageCropperActivity.invokeAdjustLayoutSizes;

import android.graphics.Bitmap;

import com.yy.bi.videoeditor.cropper.VEMaskImageCropperActivity;

public class CropBitmapRunnable implements Runnable {
    public final Bitmap maskedBitmap;
    public final Bitmap originalBitmap;
    public final MaskDecodeTask task;

    public CropBitmapRunnable(MaskDecodeTask task, Bitmap originalBitmap, Bitmap maskedBitmap) {
        this.task = task;
        this.originalBitmap = originalBitmap;
        this.maskedBitmap = maskedBitmap;
    }

    public void run() {
        if (!VEMaskImageCropperActivity.isSegmentOperateEnabled(this.task.activity)) {
            VEMaskImageCropperActivity.invokeDismissProgress(this.task.activity);
        }
        // The mask view gets the first decoded bitmap only when a mask URI exists. Otherwise that
        // bitmap came from the background URI, and only the background view is filled.
        if (getMaskUri(this.task.activity) != null) {
            getMaskImageView(this.task.activity).setImageBitmap(this.originalBitmap);
        }
        getMaskBgImageView(this.task.activity).setImageBitmap(this.maskedBitmap);
        invokeAdjustLayoutSizes(this.task.activity);
    }
}
