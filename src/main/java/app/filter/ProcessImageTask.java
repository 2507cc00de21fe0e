/*
 * Runs the portrait cutout for one bitmap. It stores a mutable copy, the size, and the RGB and
 * RGBA bytes on the activity, then builds a segmentation model from the model directory. The RGBA
 * bytes are turned into a mask that is blended into the stored copy. Finally it posts a
 * ShowResultTask to the handler from ThreadUtils.getMainHandler to display the result.
 */
package app.filter;

import android.graphics.Bitmap;
import android.os.Handler;

import app.concurrent.ThreadUtils;
import com.ai.fly.biz.venus.VenusImageActivity;
import com.dralavo.commonutil.system.RuntimeContext;

public class ProcessImageTask implements Runnable {
    public final VenusImageActivity activity;

    public final Bitmap bitmap;

    public ProcessImageTask(VenusImageActivity activity, Bitmap bitmap) {
        this.activity = activity;
        this.bitmap   = bitmap;
    }

    @Override
    public void run() {
        if (bitmap == null) {
            return;
        }

        // The stored ARGB_8888 mutable copy is the image blended later; this method only reads the
        // passed bitmap.
        VenusImageActivity.setBitmap(activity, bitmap.copy(Bitmap.Config.ARGB_8888, true));
        // 保存图片尺寸和图片数据
        VenusImageActivity.setImageHeight(activity, bitmap.getHeight());
        VenusImageActivity.setImageWidth(activity, bitmap.getWidth());
        VenusImageActivity.setImageData(activity, BitmapDecodeUtils.toRgbBytes(bitmap));
        // These RGBA bytes feed the segmenter next. A new model is created on every run because
        // applySegmentMask destroys the one it is given.
        VenusImageActivity.setThumbData(activity, BitmapDecodeUtils.toRgbaBytes(bitmap));

        // 创建NewSegment抠图模型
        int segmentVenusID = VenusSegmentUtils.createSegmentModel(
                ModelFileUtils.getModelDir(RuntimeContext.getContext()));
        // 生成抠图的Mask图
        Bitmap bmpAlpha = VenusSegmentUtils.applySegmentMask(
                segmentVenusID,
                VenusImageActivity.getImageWidth(activity),
                VenusImageActivity.getImageHeight(activity),
                VenusImageActivity.getThumbData(activity));

        // 生成抠图后的Bitmap
        VenusImageActivity.setBitmap(activity, VenusSegmentUtils.blendImages(
                VenusImageActivity.getBitmap(activity) ,
                bmpAlpha));

        // Update UI
        Handler handler = ThreadUtils.getMainHandler();
        handler.post(new ShowResultTask(this));
    }
}
