package app.resourceselector.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing between grid items: the horizontal and vertical space, each of which can be turned off.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    public final int horizontalSpace;
    public final int verticalSpace;
    public boolean horizontalEnabled = true;
    public boolean verticalEnabled = true;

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

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, horizontalEnabled ? horizontalSpace : 0, verticalEnabled ? verticalSpace : 0);
    }
}
