/*
 * Dialog button listener that opens the app settings screen for the form layout's activity when
 * the button id equals 1; other buttons do nothing.
 */
package app.material.form;

import android.content.DialogInterface;

import com.ai.fly.biz.material.view.MaterialFormLayout;

public class DialogConfirmListener implements DialogInterface.OnClickListener {

    public MaterialFormLayout formLayout;

    @Override
    public void onClick(DialogInterface dialog, int buttonId) {
        if (buttonId == 1) {
            MaterialFormLayout.openAppSettings(MaterialFormLayout.getActivity(formLayout));
        }
    }
}
