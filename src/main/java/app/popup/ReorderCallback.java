/*
 * Lets a RecyclerView item be long-pressed and dragged left or right but not swiped. It forwards
 * pick-up, each move and the drop to an ItemDragListener, and scales the held item up to 1.2 while
 * it is held.
 */
package app.popup;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;

import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.ItemTouchHelper;

public class ReorderCallback extends ItemTouchHelper.Callback {
    public final ItemDragListener listener;

    public ReorderCallback(ItemDragListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // 只允许左右拖动 (LEFT | RIGHT)
        final int dragFlags = 12;
        final int swipeFlags = 0;
        return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Only positions are reported. Returning true tells ItemTouchHelper the move happened, so
        // the listener has to move the data and notify the adapter.
        listener.onItemMoved(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // 非空闲状态：item 被拖动选中
        final boolean active = actionState != 0;
        // Any state other than idle counts as picked up; since swiping is off, that means a drag.
        if (active) {
            listener.onItemPicked(viewHolder.getAdapterPosition(), viewHolder.itemView);
            ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(viewHolder.itemView, "scaleX", 1, 1.2f);
            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(viewHolder.itemView, "scaleY", 1, 1.2f);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(100);
            animatorSet.playTogether(scaleXAnimator, scaleYAnimator);
            animatorSet.start();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Resets alpha and scales the item back from 1.2 to 1 over 100 ms before reporting the
        // drop.
        viewHolder.itemView.setAlpha(1.0f);

        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(viewHolder.itemView, "scaleX", 1.2f, 1f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(viewHolder.itemView, "scaleY", 1.2f, 1f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(100);
        animatorSet.playTogether(scaleXAnimator, scaleYAnimator);
        animatorSet.start();

        // getAdapterPosition can be RecyclerView.NO_POSITION (-1) if the item was removed in the
        // meantime.
        listener.onItemDropped(viewHolder.getAdapterPosition(), viewHolder.itemView);
    }
}
