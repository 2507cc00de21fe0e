/*
 * Click handler that removes a chosen item from the chooser list, using the holder's position at
 * the time of the click.
 */
package app.resourceselector.ui;

import android.view.View;

public class ViewHolderClickListener implements View.OnClickListener {
    public final ResourceSelectorFragment.ChooseListAdapter listener;
    public final ResourceSelectorFragment.ChooseViewHolder holder;

    public ViewHolderClickListener(ResourceSelectorFragment.ChooseListAdapter chooseListAdapter, ResourceSelectorFragment.ChooseViewHolder chooseViewHolder) {
        this.listener = chooseListAdapter;
        this.holder = chooseViewHolder;
    }

    @Override
    public void onClick(View view) {
        // getLayoutPosition reflects the latest layout, so a row that shifted after earlier
        // removals removes its current entry rather than a position captured at bind.
        this.listener.removeChooseItem(this.holder.getLayoutPosition());
    }
}
