package app.widget;

import android.database.DataSetObserver;

import com.dralavo.widget.LineBreakLayout;

/**
 * LineBreak Observer
 */

public class LineBreakObserver extends DataSetObserver {
    public final LineBreakLayout layout;

    public LineBreakObserver(LineBreakLayout layout) {
        this.layout = layout;
    }

    /**
     * Forwards every data-set change to LineBreakLayout.refreshChildViews for this layout.
     */
    @Override
    public void onChanged() {
        super.onChanged();
        LineBreakLayout.refreshChildViews(layout);
    }
}
