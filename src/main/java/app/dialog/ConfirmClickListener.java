package app.dialog;

import android.content.DialogInterface;

import com.ai.fly.view.DownLoadSDKMaterialProgressBar;

/**
 * The button of the "not enough space" dialog: closes it and puts the bar back to its
 * download-and-make state.
 */
public class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final DownLoadSDKMaterialProgressBar progressBar;
    public final AlertDialogHelper helper;

    public ConfirmClickListener(DownLoadSDKMaterialProgressBar progressBar, AlertDialogHelper helper) {
        this.progressBar = progressBar;
        this.helper = helper;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        helper.dismiss();
        progressBar.showMakingProgress();
    }
}
