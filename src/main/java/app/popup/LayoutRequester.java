/*
 * Runnable that requests a new layout of a horizontal list when run.
 */
package app.popup;

import com.yy.bi.videoeditor.widget.HorizontalListView;

public class LayoutRequester implements Runnable {
    public final HorizontalListView list;

    public LayoutRequester(HorizontalListView list) {
        this.list = list;
    }

    @Override
    public void run() {
        list.requestLayout();
    }
}
