/*
 * Exposes the mask cropper through IVECropService: startMaskCrop passes all of its arguments
 * unchanged to VEMaskImageCropperActivity.startCropper, and init has no work to do.
 */
package app.clip;

import android.graphics.Rect;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.bi.baseapi.media.IVECropService;
import com.yy.bi.videoeditor.cropper.VEMaskImageCropperActivity;

import tv.athena.core.api.LogServiceLifecycle;

public class MaskCropService implements IVECropService, LogServiceLifecycle {
    @Override
    public void init() {
    }

    @Override
    public void startMaskCrop(Fragment fragment, Uri inputImageUri, Uri maskUri, Rect cropRegion, String destinationPath, int requestCode) {
        VEMaskImageCropperActivity.startCropper(fragment, inputImageUri, maskUri,
                cropRegion, destinationPath, requestCode);
    }
}
