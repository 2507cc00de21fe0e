/*
 * Creates a wrap-content ProgressBar pinned to the bottom centre on the first showLoadingMore, and
 * after that only toggles its visibility. hideLoadingMore before any show does nothing.
 */
package com.bi.baseui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Frame around a list that shows a small spinner at its bottom while more items load.
 */
public class StatusLayout extends FrameLayout {
    private ProgressBar loadingMoreView;

    public StatusLayout(Context context) {
        super(context);
    }

    public StatusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showLoadingMore() {
        // Created once and then reused, so repeated calls never stack spinners. Because it is
        // added last, it draws above the earlier children.
        if (loadingMoreView == null) {
            loadingMoreView = new ProgressBar(getContext());
            addView(loadingMoreView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        }
        loadingMoreView.setVisibility(View.VISIBLE);
    }

    public void hideLoadingMore() {
        if (loadingMoreView != null) {
            loadingMoreView.setVisibility(View.GONE);
        }
    }
}
