/*
 * Rebuilds its children from scratch on every change. Each setter stores its input and calls
 * layoutItems, which detaches the item views and the more view, then packs the chosen cells into
 * horizontal rows of equal-width cells.
 */
package com.bi.musicstore.music.ui.expandView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.music.ui.expand.ExpandItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays its item views out in rows of COLUMNS. Folded (mode 0) it shows the first row, its last
 * cell being the "more" view when there are more items; the "more" view unfolds it to every item.
 * An item click goes to the OnItemClickListener with the item's position.
 */
public class ExpandView extends LinearLayout {

    public static final int COLUMNS = 4;

    public interface OnItemClickListener {
        void onItemClick(View view, ViewGroup parent, int position);
    }

    private final List<View> itemViews = new ArrayList<>();
    private View moreView;
    private OnItemClickListener itemClickListener;
    /**
     * Starts folded. Only setMode, or a tap on the more view, changes it.
     */
    private int mode = 0;

    public ExpandView(Context context) {
        this(context, null);
    }

    public ExpandView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public static OnItemClickListener getItemClickListener(ExpandView view) {
        return view.itemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /** 0 folded, otherwise unfolded. */
    public void setMode(int mode) {
        this.mode = mode;
        layoutItems();
    }

    public void setMoreView(View view) {
        moreView = view;
        // A tap on more unfolds the view for good; folding again needs setMode(0).
        moreView.setOnClickListener(v -> setMode(1));
        layoutItems();
    }

    public void setItemViews(List<View> views) {
        itemViews.clear();
        itemViews.addAll(views);
        for (int i = 0; i < itemViews.size(); i++) {
            // Each item view gets a listener built with this view and the item's index in the
            // list.
            itemViews.get(i).setOnClickListener(new ExpandItemClickListener(this, i));
        }
        layoutItems();
    }

    private void layoutItems() {
        for (View v : itemViews) {
            // A view can have only one parent, so views from the previous rows, or from elsewhere,
            // are detached before they are added again.
            if (v.getParent() instanceof ViewGroup) {
                ((ViewGroup) v.getParent()).removeView(v);
            }
        }
        if (moreView != null && moreView.getParent() instanceof ViewGroup) {
            ((ViewGroup) moreView.getParent()).removeView(moreView);
        }
        removeAllViews();
        List<View> cells = new ArrayList<>();
        // Folding needs more items than one row holds. Ten items give three items plus more in one
        // row, while exactly 4 items show as they are, with no more view.
        boolean folded = mode == 0 && moreView != null && itemViews.size() > COLUMNS;
        if (folded) {
            cells.addAll(itemViews.subList(0, COLUMNS - 1));
            cells.add(moreView);
        } else {
            cells.addAll(itemViews);
        }
        LinearLayout row = null;
        for (int i = 0; i < cells.size(); i++) {
            if (i % COLUMNS == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            // Width 0 with weight 1 splits a row evenly among the cells it has, so a last row of 2
            // cells gives each cell half the width.
            row.addView(cells.get(i), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }
}
