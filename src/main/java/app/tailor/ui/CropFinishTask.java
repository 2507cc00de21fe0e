/*
 * Runnable that ends a crop: if the output file exists, it hands the file's path back as the
 * activity result and closes the screen.
 */
package app.tailor.ui;

import android.app.Activity;
import android.content.Intent;

import com.duowan.bi.videocropper.VideoCropActivity;
import com.yy.bi.videocropper.R;

import java.io.File;

public class CropFinishTask implements Runnable {
    private final VideoCropActivity activity;

    public CropFinishTask(VideoCropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // A missing output file shows a toast, clears the cropping flag and hides the loading
        // dialog; the result stays untouched.
        if (VideoCropActivity.getOutputPath(activity) == null || !new File(VideoCropActivity.getOutputPath(activity)).exists()) {
            VideoCropActivity.setCropping(activity, false);
            VideoCropActivity.hideLoadingOf(activity);
            activity.showToast(activity.getString(R.string.video_crop_ex_crop_fail));
        } else {
            VideoCropActivity.setCropping(activity, false);
            // Reports 100 so the progress display reaches its end before the screen closes.
            activity.onProgress(100f);
            VideoCropActivity.dismissExitDialogOf(activity);
            VideoCropActivity.hideLoadingOf(activity);
            Intent intent = new Intent();
            // The caller reads the cropped file path from the OUTPUT_VIDEO_PATH extra, which is
            // returned with RESULT_OK.
            intent.putExtra("OUTPUT_VIDEO_PATH", VideoCropActivity.getOutputPath(activity));
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }

    }
}
