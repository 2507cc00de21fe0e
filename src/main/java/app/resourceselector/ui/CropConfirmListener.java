/*
 * Click handler that starts the crop-and-save work by calling the crop activity's static trigger
 * with the activity it was built with.
 */
package app.resourceselector.ui;

import android.view.View;

import com.yy.bimodule.resourceselector.resource.ResourceImageCropActivity;

public class CropConfirmListener implements View.OnClickListener {
    public final ResourceImageCropActivity activity;

    public CropConfirmListener(ResourceImageCropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ResourceImageCropActivity.triggerCropAndSave(activity);
    }
}
