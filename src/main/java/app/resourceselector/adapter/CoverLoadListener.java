/*
 * Glide listener attached to each photo thumbnail load. On failure it records the requested model
 * as text in the owning ResourceAdapter's path table, under the row's position, so a later click
 * on that row can read it back.
 */
package app.resourceselector.adapter;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class CoverLoadListener implements RequestListener<Drawable> {
    public final ResourceAdapter adapter;
    public final int position;

    public CoverLoadListener(ResourceAdapter resourceAdapter, int i) {
        this.adapter = resourceAdapter;
        this.position = i;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
        // Glide passes the load model as o, so "" + o stores the requested path; a null model
        // becomes the text "null". Returning false lets Glide go on with its normal failure
        // handling.
        ResourceAdapter.getSelectedPaths(this.adapter).put(this.position, "" + o);
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
        return false;
    }
}
