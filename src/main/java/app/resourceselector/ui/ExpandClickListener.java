/*
 * Click handler whose only action is the host fragment's confirmSelection call; it keeps no state
 * besides the host reference.
 */
package app.resourceselector.ui;

import android.view.View;

public class ExpandClickListener implements View.OnClickListener {
    public final ResourceSelectorFragment host;

    public ExpandClickListener(ResourceSelectorFragment resourceSelectorFragment) {
        this.host = resourceSelectorFragment;
    }

    @Override
    public void onClick(View view) {
        ResourceSelectorFragment.confirmSelection(this.host);
    }
}
