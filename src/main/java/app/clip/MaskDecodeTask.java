/*
 * Background job for the mask cropper. It decodes the mask image, or the background image when
 * there is no mask, stores that image's size in the crop region, and posts a CropBitmapRunnable to
 * show it. When segment operations are enabled, it then decodes the input image and removes its
 * background through the media picker service. A second main-thread step shows that result in the
 * face view and closes the progress indicator.
 */
package app.clip;

import static com.yy.bi.videoeditor.cropper.VEMaskImageCropperActivity.getCropRegion;
import static com.yy.bi.videoeditor.cropper.VEMaskImageCropperActivity.getFaceImageView;
import static com.yy.bi.videoeditor.cropper.VEMaskImageCropperActivity.getInputUri;
import static com.yy.bi.videoeditor.cropper.VEMaskImageCropperActivity.getMaskBgUri;
import static com.yy.bi.videoeditor.cropper.VEMaskImageCropperActivity.getMaskUri;
import static com.yy.bi.videoeditor.cropper.VEMaskImageCropperActivity.isSegmentOperateEnabled;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import app.media2.ImageExifUtils;

import com.bi.baseapi.media.IMediaPicker;
import com.yy.bi.videoeditor.R;
import com.yy.bi.videoeditor.cropper.VEMaskImageCropperActivity;
import com.yy.bi.videoeditor.widget.GestureZoomImageView;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

import app.service.ServiceLocator;

public class MaskDecodeTask implements Runnable {
    public final VEMaskImageCropperActivity activity;

    public MaskDecodeTask(VEMaskImageCropperActivity activity) {
        this.activity = activity;
    }

    public void run() {
        // At least one of the two URIs must be set and point at a decodable file, because width
        // and height are read from the result with no null check.
        Bitmap originalBitmap = BitmapFactory.decodeFile((getMaskUri(activity) != null ? getMaskUri(activity) : getMaskBgUri(activity)).getPath());
        getCropRegion(activity).imageWidth = originalBitmap.getWidth();
        getCropRegion(activity).imageHeight = originalBitmap.getHeight();
        // The background bitmap is optional. It is null when there is no background URI or the URI
        // has no path, and CropBitmapRunnable then sets that null on the background view.
        Bitmap maskedBitmap = (getMaskBgUri(activity) != null && getMaskBgUri(activity).getPath() != null) ? BitmapFactory.decodeFile(getMaskBgUri(activity).getPath()) : null;
        // Posted before the segmentation work, so the mask can appear without waiting for
        // background removal.
        YYTaskExecutor.postToMainThread(new CropBitmapRunnable(this, originalBitmap, maskedBitmap));
        if (isSegmentOperateEnabled(activity)) {
            IMediaPicker mediaPicker = ServiceLocator.INSTANCE.getService(IMediaPicker.class);
            // The input is requested at 1.4 times the screen size. On a 1080 by 2340 display that
            // is 1512 by 3276 pixels.
            float widthRatio = 1.4f, heightRatio = 1.4f;
            Bitmap removedBackground = mediaPicker.removeBackground(GestureZoomImageView.decodeBitmap(activity,
                    getInputUri(activity), ((int) (((float) activity.getResources().getDisplayMetrics().widthPixels) * widthRatio)),
                    ((int) (((float) activity.getResources().getDisplayMetrics().heightPixels) * heightRatio))));
            // The input file's Exif rotation is read on the main thread and set on the face view
            // before the bitmap and the refresh.
            YYTaskExecutor.postToMainThread(() -> {
                VEMaskImageCropperActivity.invokeDismissProgress(activity);
                int rotationDegree = ImageExifUtils.getInstance().getRotation(getInputUri(activity).getPath());
                getFaceImageView(activity).setInitRotationDegree(rotationDegree);
                getFaceImageView(activity).setImageBitmap(removedBackground);
                getFaceImageView(activity).refresh();
                Toast.makeText(activity, R.string.ve_tips_draw_and_zoom, Toast.LENGTH_LONG).show();
            });
        }
    }
}
