/*
 * Handles taps in the resource grid. Position 0 opens the camera, and a resource whose file no
 * longer exists is removed from the grid. Any other row goes to the host fragment along with its
 * recorded thumbnail failure path.
 */
package app.resourceselector.ui;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import app.config2.BitmapFileWriter;
import app.resourceselector.adapter.ItemClickListener;

import com.yy.bimodule.resourceselector.resource.loader.LocalResource;

public class ResourceItemClickListener extends ItemClickListener {
    public final ResourceSelectorFragment host;

    public ResourceItemClickListener(ResourceSelectorFragment resourceSelectorFragment) {
        this.host = resourceSelectorFragment;
    }

    @Override
    public void onItemClick(View view, int position, SparseArray<String> result) {
        // Position 0 is always the camera tile that setData inserts.
        if (position == 0) {
            ResourceSelectorFragment.openCamera(this.host);
        } else if (!BitmapFileWriter.exists(ResourceSelectorFragment.getResourceAdapter(this.host).getItem(position).path)) {
            // Removal also drops the resource from the selection and rebinds the rows after it.
            ResourceSelectorFragment.getResourceAdapter(this.host).remove(position);
        } else {
            if (position >= 0 && position < ResourceSelectorFragment.getResourceAdapter(this.host).getItemCount()) {
                LocalResource resource = ResourceSelectorFragment.getResourceAdapter(this.host).getItem(position);
                // Passes the failure path recorded in selectedPaths for this row, or an empty
                // string when none was recorded.
                ResourceSelectorFragment.handleResourceSelected(this.host, resource, position, !TextUtils.isEmpty(result.get(position)) ? result.get(position) : "");
            }
        }

    }
}
