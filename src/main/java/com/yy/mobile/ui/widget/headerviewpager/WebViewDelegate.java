/*
 * Implements ViewDelegate for a WebView. A touch counts as a pull only when its raw screen point
 * falls inside the view's on-screen bounds and the page is scrolled to its top. One location array
 * and one Rect are reused on every call.
 */
package com.yy.mobile.ui.widget.headerviewpager;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.yy.mobile.util.log.MLog;

public class WebViewDelegate implements ViewDelegate<WebView> {
    public static final String TAG="WebViewDelegate";
    public final int[] mViewLocationResult = new int[2];
    public final Rect mRect = new Rect();

    @Override
    public boolean isReadyForPull(WebView view, float x, float y) {
        if (!MLog.isLogLevelAboveDebug()) {
            MLog.debug(TAG, "isReadyForPull getScrollY() = " + view.getScrollY());
        }
        // A scrollY of zero or negative, as during overscroll, counts as being at the top.
        return view.getScrollY() <= 0;
    }

    @Override
    public boolean isViewBeingDragged(MotionEvent event, WebView view) {
        if (!MLog.isLogLevelAboveDebug()) {
            MLog.debug(TAG, "isViewBeingDragged");
        }
        view.getLocationOnScreen(mViewLocationResult);
        int left = mViewLocationResult[0];
        int top = mViewLocationResult[1];
        mRect.set(left, top, left + view.getWidth(), top + view.getHeight());
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        if (mRect.contains(x, y)) {
            // Converts to view-local coordinates before the call, although isReadyForPull looks
            // only at the scroll position.
            return isReadyForPull(view, x - mRect.left, y - mRect.top);
        } else {
            return false;
        }
    }

}
