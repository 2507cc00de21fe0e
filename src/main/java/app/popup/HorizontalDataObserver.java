/*
 * Reacts to adapter changes for a horizontal list. On a data change it sets the list's
 * data-changed flag under the list's lock, and on invalidation it resets the list. In both cases
 * it forces a redraw and a new layout.
 */
package app.popup;

import android.database.DataSetObserver;

import com.yy.bi.videoeditor.widget.HorizontalListView;

public class HorizontalDataObserver extends DataSetObserver {
    public final HorizontalListView list;

    public HorizontalDataObserver(HorizontalListView list) {
        this.list = list;
    }

    @Override
    public void onChanged() {
        synchronized(list) {
            HorizontalListView.setDataChanged(list, true);
        }
        list.invalidate();
        list.requestLayout();
    }

    @Override
    public void onInvalidated() {
        HorizontalListView.reset(list);
        list.invalidate();
        list.requestLayout();
    }
}
