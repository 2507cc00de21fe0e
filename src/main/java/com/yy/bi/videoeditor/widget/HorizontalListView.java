/*
 * onLayout creates, measures and places every adapter view side by side, starting at x =
 * -scrollOffset, with no view recycling. onDown and onFling take gesture callbacks. onFling starts
 * the Scroller from scrollOffset and requests a layout. Each layout reads the Scroller's current
 * x, clamps it to 0..maxX, and posts a LayoutRequester while the Scroller is unfinished.
 * setDataChanged(true) makes the next layout rebuild the children.
 */
package com.yy.bi.videoeditor.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import app.popup.HorizontalDataObserver;
import app.popup.HorizontalGestureListener;
import app.popup.LayoutRequester;

/**
 * A list that lays its adapter's views out in one row and scrolls them sideways (drag and
 * fling). Every item is laid out; scrollOffset shifts the row, kept between 0 and the row's
 * overflow.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    public ListAdapter adapter;
    public int scrollOffset;
    public int currentX;
    /**
     * Stays Integer.MAX_VALUE until a layout with an adapter measures the row's overflow.
     */
    public int maxX = Integer.MAX_VALUE;
    public int leftViewIndex = -1;
    public boolean dataChanged;
    public final Scroller scroller;
    public final GestureDetector gestureDetector;
    public final DataSetObserver dataObserver = new HorizontalDataObserver(this);
    public OnItemClickListener itemClickListener;
    public OnItemLongClickListener itemLongClickListener;
    public OnItemSelectedListener itemSelectedListener;

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new HorizontalGestureListener(this));
    }

    public static void setDataChanged(HorizontalListView list, boolean changed) {
        list.dataChanged = changed;
    }

    public static void reset(HorizontalListView list) {
        list.resetList();
    }

    public static OnItemLongClickListener getItemLongClickListener(HorizontalListView list) {
        return list.itemLongClickListener;
    }

    public static OnItemClickListener getItemClickListener(HorizontalListView list) {
        return list.itemClickListener;
    }

    public static OnItemSelectedListener getItemSelectedListener(HorizontalListView list) {
        return list.itemSelectedListener;
    }

    public static int getLeftViewIndex(HorizontalListView list) {
        return list.leftViewIndex;
    }

    /**
     * Clears the scroll state and drops all children. The next onLayout then rebuilds the row from
     * the adapter, because the child count no longer matches.
     */
    public final synchronized void resetList() {
        leftViewIndex = -1;
        scrollOffset = 0;
        currentX = 0;
        maxX = Integer.MAX_VALUE;
        removeAllViewsInLayout();
        requestLayout();
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The old adapter's observer is removed before the switch, so its changes no longer reach
        // this list. A null adapter just empties the list.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        resetList();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    /**
     * Ignored, and getSelectedView returns null: this list tracks no selection.
     */
    @Override
    public void setSelection(int position) {
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        itemLongClickListener = listener;
    }

    @Override
    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        itemSelectedListener = listener;
    }

    @Override
    protected synchronized void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (adapter == null) {
            return;
        }
        // Advances the fling and returns false once it has ended, so scrollOffset follows the
        // Scroller only while it runs.
        if (scroller.computeScrollOffset()) {
            scrollOffset = scroller.getCurrX();
        }
        // Rebuilds the children when the data changed or the count differs, for example after
        // resetList. Each view is created with no convertView. A view without layout params gets
        // wrap-content width and parent height.
        if (dataChanged || getChildCount() != adapter.getCount()) {
            dataChanged = false;
            removeAllViewsInLayout();
            for (int i = 0; i < adapter.getCount(); i++) {
                View child = adapter.getView(i, null, this);
                LayoutParams params = child.getLayoutParams();
                if (params == null) {
                    params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                }
                addViewInLayout(child, -1, params, true);
            }
        }
        int height = bottom - top;
        int rowWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams params = child.getLayoutParams();
            // Children with a fixed width are measured exactly, and others at most the list's
            // width. Every child gets exactly the list's height.
            int widthSpec = params.width > 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(right - left, MeasureSpec.AT_MOST);
            child.measure(widthSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            rowWidth += child.getMeasuredWidth();
        }
        // For three 400 px items in a 1000 px list, maxX is 200. A row narrower than the list
        // gives 0, so it cannot scroll. The clamp below stops a fling at either end.
        maxX = Math.max(0, rowWidth - (right - left));
        scrollOffset = Math.max(0, Math.min(maxX, scrollOffset));
        currentX = scrollOffset;
        int x = -scrollOffset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // With an offset of 200, the items start at -200, 200 and 600.
            child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        if (!scroller.isFinished()) {
            post(new LayoutRequester(this));
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        // Children see the touch first. The gesture detector still gets every event, and the event
        // counts as handled if either took it.
        return gestureDetector.onTouchEvent(ev) || handled;
    }

    public boolean onDown(MotionEvent e) {
        // A touch stops a running fling where it is.
        scroller.forceFinished(true);
        return true;
    }

    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        synchronized (this) {
            // The fling runs from the current offset with the velocity negated, so a finger moving
            // right scrolls back toward 0. It is bounded to 0..maxX.
            scroller.fling(scrollOffset, 0, (int) -velocityX, 0, 0, maxX, 0, 0);
        }
        requestLayout();
        return true;
    }
}
