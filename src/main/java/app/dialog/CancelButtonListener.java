/*
 * Click handler for the alert's cancel button: it dismisses the dialog, then, if a listener is
 * set, reports the click with the underlying Dialog and which = 0.
 */
package app.dialog;

import android.view.View;

/** 取消按钮点击事件 */
public class CancelButtonListener implements android.view.View.OnClickListener {

    public final AlertDialogHelper dialog;

    public CancelButtonListener(AlertDialogHelper dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        if (AlertDialogHelper.getListener(dialog) != null) {
            AlertDialogHelper.getListener(dialog).onClick(AlertDialogHelper.getDialog(dialog), 0);
        }
    }

}
