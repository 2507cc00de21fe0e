/*
 * Runs the confirm button's callback only when both config and its callback are present, then
 * dismisses the dialog in every case.
 */
package app.ui.widget;

import android.view.View;

public class ConfirmClickListener implements View.OnClickListener {
    public ButtonConfig config;
    public SimpleDialog dialog;

    @Override
    public void onClick(View v) {
        if (config != null && config.callback != null) {
            config.callback.onClick();
        }
        dialog.dismiss();
    }
}
