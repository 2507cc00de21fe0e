/*
 * A GridLayoutManager whose layout pass catches IndexOutOfBoundsException thrown by the superclass
 * and prints its stack trace instead of propagating it; only the four-argument constructor used
 * for XML inflation is declared.
 */
package com.bi.baseui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 解决RecyclerView部分情况下，抛出IndexOutOfBoundsException异常解决方案
 */
public class WrapGridLayoutManager extends GridLayoutManager {


    public WrapGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
}
