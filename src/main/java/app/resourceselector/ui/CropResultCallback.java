/*
 * Receives the outcome of a crop task. The progress indicator is hidden first in every case. Then
 * success finishes the activity with RESULT_OK, while a failure only shows a short toast.
 */
package app.resourceselector.ui;

import android.app.Activity;
import android.widget.Toast;

import com.yy.bimodule.resourceselector.R;
import com.yy.bimodule.resourceselector.resource.ResourceImageCropActivity;

public class CropResultCallback implements ResourceImageCropActivity.CropTask.CropCallback {
    public final ResourceImageCropActivity activity;

    public CropResultCallback(ResourceImageCropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Exception error) {
        ResourceImageCropActivity.triggerHideProgress(activity);
        if (error == null) {//无错误
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        } else {
            // On failure the activity stays open and no result is set.
            Toast.makeText(activity, activity.getString(R.string.clip_image_fail), Toast.LENGTH_SHORT).show();
        }
    }
}
