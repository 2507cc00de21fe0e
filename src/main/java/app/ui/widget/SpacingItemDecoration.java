/*
 * Gives every RecyclerView item a right-side gap of spacing pixels and no gap on the other sides.
 */
package app.ui.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    public int spacing;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = 0;
        // The gap is applied to every position, including the last, so a spacing of 16 also leaves
        // 16 px after the final item.
        outRect.right = spacing;
        outRect.bottom = 0;
        outRect.top = 0;
    }
}
