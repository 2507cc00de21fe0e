/*
 * Click handler that toggles the folder panel. It hides the panel when the host reports it showing
 * and shows it otherwise, so repeated taps alternate.
 */
package app.resourceselector.ui;

import android.view.View;

public class ToggleFolderClickListener implements View.OnClickListener {
    public final ResourceSelectorFragment host;

    public ToggleFolderClickListener(ResourceSelectorFragment resourceSelectorFragment) {
        this.host = resourceSelectorFragment;
    }

    @Override
    public void onClick(View view) {
        if (ResourceSelectorFragment.isFolderShowing(this.host)) {
            ResourceSelectorFragment.hideFolder(this.host);
        } else {
            ResourceSelectorFragment.showFolder(this.host);
        }
    }
}
