/*
 * Tracks how far the home grid's first item has scrolled up and stores it in
 * HomeFragment.offsetThreshold.
 */
package app.home;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

public class MaterialScrollListener extends RecyclerView.OnScrollListener {
    public final HomeFragment owner;

    public MaterialScrollListener(HomeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        final int pos = owner.gridLayoutManager.findFirstVisibleItemPosition();

        // Updates only while item 0 is the first visible one; once it scrolls away the last stored
        // offset stays. Example: a top of -40px stores 40.
        if (pos != 0)
            return;

        View firstView = owner.gridLayoutManager.findViewByPosition(pos);
        if (null != firstView) {
            owner.offsetThreshold = -firstView.getTop();
        }
    }
}
