package app.home;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import c.b.G;

public class MaterialScrollListener extends RecyclerView.OnScrollListener {
    public final HomeFragment owner;

    public MaterialScrollListener(HomeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onScrolled(@G RecyclerView recyclerView, int dx, int dy) {
        final int pos = owner.gridLayoutManager.H();

        // Nothing is updated unless pos is 0.
        if (pos != 0)
            return;

        View firstView = owner.gridLayoutManager.c(pos);
        // If no view is returned, offsetThreshold keeps its last value.
        if (null != firstView) {
            // Negated top, so scrolling 40px up stores 40.
            owner.offsetThreshold = -firstView.getTop();
        }
    }
}
