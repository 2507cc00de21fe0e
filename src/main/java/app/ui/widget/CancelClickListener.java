/*
 * Runs the cancel button's callback when one is set, then always dismisses the dialog. The config
 * field must be assigned before any click.
 */
package app.ui.widget;

import android.view.View;

public class CancelClickListener implements View.OnClickListener {
    public ButtonConfig config;
    public SimpleDialog dialog;

    @Override
    public void onClick(View v) {
        if (config.callback != null) {
            config.callback.onClick();
        }
        dialog.dismiss();
    }
}
