/*
 * Stops a running crop from a dialog button: clears the cropping flag, cancels the cropper if
 * present, then resumes playback and hides the loading dialog.
 */
package app.tailor.ui;

import android.content.DialogInterface;

import com.duowan.bi.videocropper.VideoCropActivity;

public class CropCancelListener implements DialogInterface.OnClickListener {

    /**
     * Set by the creator before the button can fire; onClick reads it without a null check.
     */
    public VideoCropActivity activity;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        VideoCropActivity.setCropping(activity, false);
        if (VideoCropActivity.getCropper(activity) != null) {
            VideoCropActivity.getCropper(activity).cancel();
        }
        VideoCropActivity.resumePlaybackOf(activity);
        VideoCropActivity.hideLoadingOf(activity);
    }
}
