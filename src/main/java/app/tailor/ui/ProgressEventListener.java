/*
 * Loading-dialog event listener for the crop activity that takes no action when an event arrives.
 */
package app.tailor.ui;

import com.duowan.bi.videocropper.VideoCropActivity;

import app.dialog2.LoadingDialog2;

import org.jetbrains.annotations.NotNull;

public class ProgressEventListener implements LoadingDialog2.EventListener {
    private final VideoCropActivity activity;

    public ProgressEventListener(VideoCropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEvent(@NotNull LoadingDialog2 dialog) {
    }
}
