/*
 * Click handler that reads a slot index from the clicked view's plain tag and asks the chooser
 * adapter's fragment to crop that slot.
 */
package app.resourceselector.ui;

import android.view.View;

public class TagClickListener implements View.OnClickListener {
    public final ResourceSelectorFragment.ChooseListAdapter holder;

    public TagClickListener(ResourceSelectorFragment.ChooseListAdapter chooseListAdapter) {
        this.holder = chooseListAdapter;
    }

    @Override
    public void onClick(View view) {
        // Unboxing throws if the tag is missing or is not an Integer.
        int slot = (Integer) view.getTag();
        ResourceSelectorFragment.cropSlot(this.holder.fragment, slot);
    }
}
