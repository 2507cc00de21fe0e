/*
 * Static helpers for the crop screen: one starts a CropConfig builder bound to a fragment, the
 * other passes a result code through.
 */
package app.tailor.ui;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.duowan.bi.videocropper.CropConfig;

public class CropConfigFactory {

    public static CropConfig.CropConfigBuilder newConfigBuilder(Fragment fragment) {
        return new CropConfig.CropConfigBuilder(fragment);
    }

    /**
     * Returns resultCode unchanged; requestCode and data are ignored.
     */
    public static int resolveResultCode(int requestCode, int resultCode, Intent data) {
        return resultCode;
    }
}
