/*
 * Click listener bound to one child of a LineBreakLayout. It keeps the layout, that child view and
 * its position, and on click forwards all three to the layout's item-click listener when one is
 * set.
 */
package app.widget;

import android.view.View;

import com.dralavo.widget.LineBreakLayout;

public class ChildClickListener implements View.OnClickListener {

    public final LineBreakLayout layout;
    public final View view;
    public final int position;

    public ChildClickListener(LineBreakLayout layout, View view, int position) {
        this.layout = layout;
        this.view = view;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (LineBreakLayout.getOnItemClickListener(layout) != null) {
            LineBreakLayout.getOnItemClickListener(layout).onItemClick(layout, view, position);
        }
    }
}
