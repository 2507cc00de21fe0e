/*
 * Creates an item's view once, then binds data at a position into it.
 */
package ui.banner.holder;

import android.content.Context;
import android.view.View;

public interface ItemHolderBinder<T> {
    View createView(Context context);

    void bindItem(Context context, int position, T data);
}
