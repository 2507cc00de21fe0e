package com.yy.mobile.ui.widget.headerviewpager;

import android.view.MotionEvent;
import android.view.View;

/**
 * Tells a header view pager whether its scrolling child is at its top (so a pull moves the header)
 * and whether a touch is dragging it.
 */
public interface ViewDelegate<T extends View> {

    boolean isReadyForPull(T view, float x, float y);

    boolean isViewBeingDragged(MotionEvent event, T view);
}
