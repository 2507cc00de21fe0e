/*
 * Gives each grid child its offsets in one of two modes. With no edge flag set, every item gets
 * space only on its right and bottom. With any of includeEdge, includeTop or includeVerticalEdge
 * set, the horizontal space is shared out by column so that all columns lose the same width, and
 * the first row may get top space. The enabled flags zero a space without changing the stored
 * size.
 */
package app.resourceselector.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing between grid items: the horizontal and vertical space, each of which can be turned off.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    public final int horizontalSpace;
    public final int verticalSpace;
    public boolean horizontalEnabled = true;
    public boolean verticalEnabled = true;
    /** Grid spacing that also pads the outer left and right edges. */
    public boolean includeEdge;
    /** Vertical space above the first row. */
    public boolean includeTop;
    /** Vertical space above the first row and below every row. */
    public boolean includeVerticalEdge;

    public SpaceItemDecoration(int horizontalSpace, int verticalSpace) {
        this.horizontalSpace = horizontalSpace;
        this.verticalSpace = verticalSpace;
    }

    public void setHorizontalEnabled(boolean enabled) {
        horizontalEnabled = enabled;
    }

    public void setVerticalEnabled(boolean enabled) {
        verticalEnabled = enabled;
    }

    public void setIncludeEdge(boolean include) {
        includeEdge = include;
    }

    public void setIncludeTop(boolean include) {
        includeTop = include;
    }

    public void setIncludeVerticalEdge(boolean include) {
        includeVerticalEdge = include;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (includeEdge || includeTop || includeVerticalEdge) {
            // Layout managers other than a grid count as one column.
            int span = parent.getLayoutManager() instanceof GridLayoutManager
                    ? ((GridLayoutManager) parent.getLayoutManager()).getSpanCount() : 1;
            // A view with no adapter position (-1, as while it is being removed) is treated as
            // position 0.
            int position = Math.max(parent.getChildAdapterPosition(view), 0);
            int column = position % span;
            int h = horizontalEnabled ? horizontalSpace : 0;
            int v = verticalEnabled ? verticalSpace : 0;
            // With span 3 and h 30 and includeEdge, the columns get left/right 30/10, 20/20,
            // 10/30, so the outer edges match the 30 gaps; without it, 0/20, 10/10, 20/0, so the
            // outer edges stay flush and each gap is still 30.
            int left = includeEdge ? h - column * h / span : column * h / span;
            int right = includeEdge ? (column + 1) * h / span : h - (column + 1) * h / span;
            // Only the first row (positions below span) gets top space; includeTop and
            // includeVerticalEdge give the same offsets here, and every item gets v below.
            int top = position < span && (includeTop || includeVerticalEdge) ? v : 0;
            outRect.set(left, top, right, v);
            return;
        }
        outRect.set(0, 0, horizontalEnabled ? horizontalSpace : 0, verticalEnabled ? verticalSpace : 0);
    }
}
