/*
 * Dialog button handler that finishes the crop activity whichever button was pressed; the activity
 * is fixed at construction.
 */
package app.tailor.ui;

import android.content.DialogInterface;

import com.duowan.bi.videocropper.VideoCropActivity;

public class CropDismissListener implements  DialogInterface.OnClickListener{
    private final VideoCropActivity activity;

    public CropDismissListener(VideoCropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
