/*
 * WebView that blocks parent interception from ACTION_DOWN. On each ACTION_MOVE, measured from
 * that point, it allows interception again for a mostly horizontal drag or for a vertical drag
 * toward an edge already reached.
 */
package com.dralavo.widget.vertical;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

import app.widget.touch.scroll.VerticalScrollable;

/** 可不让父View截断滑动事件的多竖向 webView */
public class VerticalWebView extends WebView implements VerticalScrollable {
    public float lastX, lastY;

    /**
     * Content height is in CSS pixels, so it is scaled to view pixels first; e.g. 1000 at scale
     * 2.0 is 2000, met when scrollY 1200 plus height 800 reach it.
     */
    public boolean isAtBottom() {
        return (getHeight() + getScrollY()) >= (getContentHeight() * getScale());
    }

    public boolean isAtTop() {
        return getScrollY() <= 0;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch(ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getX();
                lastY = ev.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float dX = ev.getX() - lastX;
                float dY = ev.getY() - lastY;
                boolean scrollUpDown = Math.abs(dY) > Math.abs(dX); // 上下滚动
                // Downward drags (dY > 0) test the top edge and upward ones the bottom; horizontal
                // drags free the parent.
                boolean canScroll = scrollUpDown ? (dY > 0 ? isAtTop() : isAtBottom()) : true;
                // 已到边缘或横向滑动时交给父View处理
                getParent().requestDisallowInterceptTouchEvent(canScroll ? false : true);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public VerticalWebView(Context context) {
        this(context, null);
    }

    public VerticalWebView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.webViewStyle);
    }

    public VerticalWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
