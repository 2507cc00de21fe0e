/*
 * Handles the alert's OK button the same way as the cancel handler but reports which = 1, so one
 * DialogInterface.OnClickListener can tell the two buttons apart.
 */
package app.dialog;

import android.view.View;

public class OkButtonListener implements android.view.View.OnClickListener {

    public final AlertDialogHelper dialog;

    public OkButtonListener(AlertDialogHelper dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {

        dialog.dismiss();
        if (AlertDialogHelper.getListener(dialog) != null) {
            AlertDialogHelper.getListener(dialog).onClick(AlertDialogHelper.getDialog(dialog), 1);
        }
    }

}
