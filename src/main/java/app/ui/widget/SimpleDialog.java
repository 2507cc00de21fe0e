/*
 * A Dialog subclass whose click handler does nothing. It serves as the dialog that the button
 * listeners dismiss.
 */
package app.ui.widget;

import android.app.Dialog;
import android.view.View;

public class SimpleDialog extends Dialog implements View.OnClickListener {
    protected SimpleDialog() {
        super(null);
    }

    @Override
    public void onClick(View v) {
    }
}
