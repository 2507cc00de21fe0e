package common.ui.dialog;

import android.app.Activity;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

/**
 * Base of the app's fragment dialogs.
 */
public class BaseDialog extends DialogFragment {

    /**
     * Gives the dialog's window the host activity's system UI style (full screen, hidden
     * navigation...), so showing the dialog doesn't bring the system bars back.
     */
    public void refreshWindowStyle() {
        Activity activity = getActivity();
        if (activity == null || getDialog() == null) {
            return;
        }
        Window window = getDialog().getWindow();
        if (window != null) {
            window.getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
        }
    }
}
