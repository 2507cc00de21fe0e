/*
 * Callbacks for a dragged item being picked up, moved between positions, and dropped.
 */
package app.popup;

import android.view.View;

public interface ItemDragListener {
    void onItemDropped(int position, View view);

    void onItemPicked(int position, View view);

    void onItemMoved(int moveSrc, int desc);
}
