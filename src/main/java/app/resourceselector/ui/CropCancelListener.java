/*
 * Click handler that finishes the crop activity without setting a result, so the caller receives
 * the default canceled result.
 */
package app.resourceselector.ui;

import android.view.View;

import com.yy.bimodule.resourceselector.resource.ResourceImageCropActivity;

public class CropCancelListener implements View.OnClickListener {
    public final ResourceImageCropActivity activity;

    public CropCancelListener(ResourceImageCropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
