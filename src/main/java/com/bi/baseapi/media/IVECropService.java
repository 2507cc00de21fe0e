package com.bi.baseapi.media;

import android.graphics.Rect;
import android.net.Uri;

import androidx.fragment.app.Fragment;

/**
 * Crops an image under a mask: the result comes back to the fragment with the request code.
 */
public interface IVECropService {

    void startMaskCrop(Fragment fragment, Uri inputImageUri, Uri maskUri, Rect cropRegion, String destinationPath, int requestCode);
}
