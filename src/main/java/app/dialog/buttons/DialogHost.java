package app.dialog.buttons;

import android.app.AlertDialog;

/**
 * The dialog that the button listeners of this package close, and the callback they report to.
 */
public class DialogHost {

    public AlertDialog alertDialog;

    public interface Callback {
        void onConfirm();

        void onCancel();
    }
}
