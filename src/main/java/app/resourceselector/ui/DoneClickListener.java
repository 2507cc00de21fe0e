/*
 * Click handler that has the host fragment open its online picker and then reports a click through
 * SelectorReporter, in that order.
 */
package app.resourceselector.ui;

import android.view.View;

import app.resourceselector.report.SelectorReporter;

public class DoneClickListener implements View.OnClickListener {
    public final ResourceSelectorFragment host;

    public DoneClickListener(ResourceSelectorFragment resourceSelectorFragment) {
        this.host = resourceSelectorFragment;
    }

    @Override
    public void onClick(View view) {
        ResourceSelectorFragment.openOnlinePicker(this.host);
        SelectorReporter.reportClick();
    }
}
