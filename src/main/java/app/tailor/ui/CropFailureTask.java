/*
 * Runnable that returns the crop screen to its idle state after a failed crop and reports the
 * error code and message in a toast.
 */
package app.tailor.ui;

import com.duowan.bi.videocropper.VideoCropActivity;
import com.yy.bi.videocropper.R;

public class CropFailureTask implements Runnable {
    private final VideoCropActivity activity;
    private final int code;
    private final String message;
    public CropFailureTask(VideoCropActivity activity, int code, String message) {
        this.activity = activity;
        this.code = code;
        this.message = message;
    }

    @Override
    public void run() {
        VideoCropActivity.setCropping(activity, false);
        // The toast text is the failure string, a colon, the code, a comma and the message, e.g.
        // code 3 and message "x" give "<failure text>:3, x".
        activity.showToast(activity.getString(R.string.video_crop_ex_crop_fail)+":"+code+", "+message);
        VideoCropActivity.dismissExitDialogOf(activity);
        VideoCropActivity.hideLoadingOf(activity);
        VideoCropActivity.resumePlaybackOf(activity);
    }
}
