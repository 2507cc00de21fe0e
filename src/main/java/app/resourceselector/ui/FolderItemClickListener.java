/*
 * Handles a tap on a folder row. It selects that folder in the folder adapter, loads its resources
 * into the resource grid, shows its name as the current folder label and closes the folder panel.
 */
package app.resourceselector.ui;

import android.util.SparseArray;
import android.view.View;

import com.yy.bimodule.resourceselector.resource.loader.LocalResourceFolder;

import app.resourceselector.adapter.ItemClickListener;

public class FolderItemClickListener extends ItemClickListener {
    public final ResourceSelectorFragment host;

    public FolderItemClickListener(ResourceSelectorFragment resourceSelectorFragment) {
        this.host = resourceSelectorFragment;
    }

    @Override
    public void onItemClick(View view, int position, SparseArray<String> result) {
        // Positions outside the folder list do nothing, for example -1 or a position left over
        // after the list shrank.
        if (position >= 0 && position < ResourceSelectorFragment.getFolderAdapter(this.host).getItemCount()) {
            LocalResourceFolder folder = ResourceSelectorFragment.getFolderAdapter(this.host).getItem(position);
            ResourceSelectorFragment.getFolderAdapter(this.host).selectFolder(folder);
            // setData puts the camera tile first, so the grid shows one more row than the folder
            // holds.
            ResourceSelectorFragment.getResourceAdapter(this.host).setData(folder.getResourceList());
            ResourceSelectorFragment.getCurrentFolderView(this.host).setText(folder.getName());
            ResourceSelectorFragment.hideFolder(this.host);
        }
    }
}
