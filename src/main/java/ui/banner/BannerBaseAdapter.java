/*
 * Holds banner items for a list adapter. updateItems appends or replaces items and notifies
 * observers. getItem wraps the position by the list size, so positions past the end reuse earlier
 * items.
 */
package ui.banner;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BannerBaseAdapter<T> extends BaseAdapter {
    public List<T> items = new ArrayList<>();
    public Context context;

    public BannerBaseAdapter(Context context) {
        this.context = context;
    }

    public final void updateItems(List<T> items, boolean clear) {
        // Null or empty input is ignored even when clear is true, so setItems can never empty the
        // list.
        if (items == null || items.size() == 0) {
            return;
        }
        if(clear){
            this.items.clear();
        }
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public T getItem(int position) {
        if (items.size() == 0) return null;
        // For example, position 7 with 3 items reads index 1.
        return items.get(position % items.size());
    }

    public void setItems(List<T> items) {
        updateItems(items, true);
    }

    public List<T> getItems() {
        return items;
    }
}
