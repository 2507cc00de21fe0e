/*
 * Image-load listener for the crop screen. Once the final image is set, it hides the loading view.
 * It then either shows a load-failure toast when no image info came back, or copies the image's
 * width and height into the activity's cropRegion before asking it to lay out its images again, so
 * the relayout sees the new size.
 */
package app.material.edit;

import android.graphics.drawable.Animatable;

import com.ai.fly.biz.material.edit.MaterialImageCropActivity;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;

import androidx.annotation.Nullable;

import app.util.ToastUtils;

public class CropImageListener extends BaseControllerListener<ImageInfo> {
    public final MaterialImageCropActivity activity;

    public CropImageListener(MaterialImageCropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo,
                                @Nullable Animatable anim) {
        activity.hideLoadingView();
        if (imageInfo == null) {
            ToastUtils.showToastText("噢~素材加载失败~请重新试试~");
            return;
        }
        activity.cropRegion.imageWidth = imageInfo.getWidth();
        activity.cropRegion.imageHeight = imageInfo.getHeight();
        activity.relayoutImages();
    }
}
