/*
 * Click handler that asks the host selector fragment to hide its folder panel; it keeps no state
 * besides the host.
 */
package app.resourceselector.ui;

import android.view.View;

public class CollapseClickListener implements View.OnClickListener {
    public final ResourceSelectorFragment host;

    public CollapseClickListener(ResourceSelectorFragment resourceSelectorFragment) {
        this.host = resourceSelectorFragment;
    }

    @Override
    public void onClick(View view) {
        ResourceSelectorFragment.hideFolder(this.host);
    }
}
