/*
 * Dialog button handler that sends the user to the app's settings screen through the host
 * fragment, whatever button index it receives.
 */
package app.resourceselector.ui;

import android.content.DialogInterface;

public class ConfirmDialogListener implements DialogInterface.OnClickListener {
    public final ResourceSelectorFragment host;

    public ConfirmDialogListener(ResourceSelectorFragment resourceSelectorFragment) {
        this.host = resourceSelectorFragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.host.openAppSettings();
    }
}
