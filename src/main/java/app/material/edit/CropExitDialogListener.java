/*
 * Handles the crop screen's exit dialog: a button value of 1 finishes the crop activity, and any
 * other button only dismisses the dialog.
 */
package app.material.edit;

import android.content.DialogInterface;

import com.ai.fly.biz.material.edit.MaterialImageCropActivity;

public class CropExitDialogListener implements DialogInterface.OnClickListener {
    public final MaterialImageCropActivity activity;

    public CropExitDialogListener(MaterialImageCropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == 1) {
            activity.finish();
        } else {
            dialog.dismiss();
        }
    }
}
