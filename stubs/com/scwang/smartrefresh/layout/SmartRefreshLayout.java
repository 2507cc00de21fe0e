/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.SmartRefreshLayout, not served): a
 * layout that holds one content view with an optional RefreshHeader above it and RefreshFooter below it
 * (children found by type, in any order). Pulling down at the top of the content past the header's height
 * refreshes; pulling up at the bottom past the footer's height, or scrolling to the bottom with auto
 * load-more on, loads more. Only the members the app calls.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    /** A finger move counts for half its distance. */
    private static final float DRAG_RATE = 0.5f;

    /**
     * Headers and footers get a kernel that does nothing here. The library's RefreshKernel lets
     * them reach the layout, set its state and move or animate the spinner.
     */
    private final RefreshKernel kernel = new RefreshKernel() {
    };
    private final int touchSlop;

    private View content;
    private RefreshHeader header;
    private RefreshFooter footer;
    private boolean headerInitialized;
    private boolean footerInitialized;

    private RefreshState state = RefreshState.None;
    private boolean enableRefresh = true;
    private boolean enableLoadMore = false;
    private boolean manualLoadMore = false;
    private boolean enableAutoLoadMore = true;
    private boolean noMoreData = false;

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;

    /** Content offset: above 0 the header shows, below 0 the footer shows. */
    private int spinner;
    private float downY;
    private boolean dragging;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Children are told apart by type, whether inflated or added later. */
    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child instanceof RefreshHeader && header == null) {
            header = (RefreshHeader) child;
        } else if (child instanceof RefreshFooter && footer == null) {
            footer = (RefreshFooter) child;
        } else if (content == null) {
            content = child;
            // Scrolling to the end of the content loads more when auto load-more is on.
            content.setOnScrollChangeListener((v, x, y, oldX, oldY) -> {
                if (enableAutoLoadMore && !content.canScrollVertically(1) && content.canScrollVertically(-1)) {
                    autoLoadMore();
                }
            });
        }
    }

    // ---- switches ----

    public SmartRefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        manualLoadMore = true;
        enableLoadMore = enabled;
        return this;
    }

    public SmartRefreshLayout setEnableAutoLoadMore(boolean enabled) {
        enableAutoLoadMore = enabled;
        return this;
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    /** Setting a listener turns load-more on unless setEnableLoadMore chose otherwise. */
    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        if (!manualLoadMore) {
            enableLoadMore = listener != null;
        }
        return this;
    }

    /** While set, load-more does not start and the footer shows its no-more-data look. */
    public SmartRefreshLayout setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        if (footer != null) {
            footer.setNoMoreData(noMoreData);
        }
        return this;
    }

    // ---- refresh ----

    /** Starts a refresh as if the header had been pulled; false when it can't start now. */
    public boolean autoRefresh() {
        if (state != RefreshState.None || !enableRefresh) {
            return false;
        }
        // Here the header opens at once and onRefresh runs inside this call. The library first
        // animates the header open and calls the listener only once the state reaches Refreshing.
        startRefreshing();
        return true;
    }

    public SmartRefreshLayout finishRefresh() {
        return finishRefresh(0, true);
    }

    public SmartRefreshLayout finishRefresh(int delayed) {
        return finishRefresh(delayed, true);
    }

    public SmartRefreshLayout finishRefresh(boolean success) {
        return finishRefresh(0, success);
    }

    private SmartRefreshLayout finishRefresh(int delayed, boolean success) {
        runDelayed(() -> {
            if (state != RefreshState.Refreshing) {
                return;
            }
            if (header != null) {
                // The library keeps the finished look on screen for the milliseconds that onFinish
                // returns before closing. Here that value is unused and the header closes at once.
                header.onFinish(this, success);
            }
            setState(RefreshState.RefreshFinish);
            moveSpinner(0);
            setState(RefreshState.None);
        }, delayed);
        return this;
    }

    // ---- load more ----

    /** Starts loading more as if the footer had been pulled; false when it can't start now. */
    public boolean autoLoadMore() {
        if (state != RefreshState.None || !enableLoadMore || noMoreData) {
            return false;
        }
        startLoading();
        return true;
    }

    public SmartRefreshLayout finishLoadMore() {
        return finishLoadMore(0, true, false);
    }

    public SmartRefreshLayout finishLoadMore(boolean success) {
        return finishLoadMore(0, success, false);
    }

    public SmartRefreshLayout finishLoadMoreWithNoMoreData() {
        return finishLoadMore(0, true, true);
    }

    /** Ends loading after delayed ms; noMoreData then stops further load-more until cleared. */
    public SmartRefreshLayout finishLoadMore(int delayed, boolean success, boolean noMoreData) {
        runDelayed(() -> {
            if (state == RefreshState.Loading) {
                if (footer != null) {
                    footer.onFinish(this, success);
                }
                // As with refresh, the footer closes at once rather than after the milliseconds
                // its onFinish returns and a closing animation.
                setState(RefreshState.LoadFinish);
                moveSpinner(0);
                setState(RefreshState.None);
            }
            if (noMoreData) {
                setNoMoreData(true);
            }
        }, delayed);
        return this;
    }

    // ---- state ----

    private void startRefreshing() {
        int height = heightOf(header);
        moveSpinner(height);
        if (header != null) {
            header.onStartAnimator(this, height, height * 2);
        }
        setState(RefreshState.Refreshing);
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    private void startLoading() {
        int height = heightOf(footer);
        moveSpinner(-height);
        if (footer != null) {
            footer.onStartAnimator(this, height, height * 2);
        }
        setState(RefreshState.Loading);
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore(this);
        }
    }

    private void setState(RefreshState newState) {
        RefreshState old = state;
        if (old == newState) {
            return;
        }
        state = newState;
        if (header != null) {
            header.onStateChanged(this, old, newState);
        }
        if (footer != null) {
            footer.onStateChanged(this, old, newState);
        }
    }

    /** A finish with no delay still runs after the caller's turn on the main thread, as the library's does. */
    private void runDelayed(Runnable action, int delayed) {
        if (delayed > 0) {
            postDelayed(action, delayed);
        } else {
            new Handler(Looper.getMainLooper()).post(action);
        }
    }

    private static int heightOf(RefreshInternal part) {
        return part == null ? 0 : part.getView().getMeasuredHeight();
    }

    /**
     * The offset jumps straight to its new value through a new layout pass, whereas the library
     * animates the spinner between positions.
     */
    private void moveSpinner(int offset) {
        spinner = offset;
        requestLayout();
    }

    // ---- touch ----

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Touches are taken only by intercepting here. The library handles them in
        // dispatchTouchEvent and also works with nested-scrolling children.
        if (content == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (state == RefreshState.None) {
                    if (dy > touchSlop && enableRefresh && !content.canScrollVertically(-1)) {
                        dragging = true;
                    } else if (dy < -touchSlop && enableLoadMore && !noMoreData && !content.canScrollVertically(1)) {
                        dragging = true;
                    }
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return ev.getActionMasked() == MotionEvent.ACTION_DOWN && content != null;
        }
        int offset = (int) ((ev.getY() - downY) * DRAG_RATE);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                drag(offset);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                release();
                return true;
            default:
                return true;
        }
    }

    private void drag(int offset) {
        if (offset > 0 && enableRefresh) {
            int height = heightOf(header);
            moveSpinner(offset);
            setState(offset >= height ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
            if (header != null) {
                // maxDragHeight is always twice the part's height here, and the drag is never
                // damped past the height. The library derives that limit from a configurable
                // maximum drag rate and damps the pull beyond the header.
                header.onPulling(height == 0 ? 1f : offset / (float) height, offset, height, height * 2);
            }
        } else if (offset < 0 && enableLoadMore && !noMoreData) {
            int height = heightOf(footer);
            moveSpinner(offset);
            setState(-offset >= height ? RefreshState.ReleaseToLoad : RefreshState.PullToUpLoad);
            if (footer != null) {
                footer.onPullingUp(height == 0 ? 1f : -offset / (float) height, -offset, height, height * 2);
            }
        }
    }

    /**
     * Here the state jumps straight to Refreshing, Loading or None. The library passes through
     * released or cancelled states while the spinner animates back.
     */
    private void release() {
        if (state == RefreshState.ReleaseToRefresh) {
            int height = heightOf(header);
            if (header != null) {
                header.onReleased(this, height, height * 2);
            }
            startRefreshing();
        } else if (state == RefreshState.ReleaseToLoad) {
            int height = heightOf(footer);
            if (footer != null) {
                footer.onReleased(this, height, height * 2);
            }
            startLoading();
        } else {
            if (header != null && spinner > 0) {
                header.onReleasing(0f, 0, heightOf(header), heightOf(header) * 2);
            } else if (footer != null && spinner < 0) {
                footer.onPullReleasing(0f, 0, heightOf(footer), heightOf(footer) * 2);
            }
            moveSpinner(0);
            setState(RefreshState.None);
        }
    }

    // ---- measure and layout ----

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            int childHeight = child == content
                    ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
            child.measure(childWidth, childHeight);
        }
        if (header != null && !headerInitialized) {
            headerInitialized = true;
            header.onInitialized(kernel, heightOf(header), heightOf(header) * 2);
        }
        if (footer != null && !footerInitialized) {
            footerInitialized = true;
            footer.onInitialized(kernel, heightOf(footer), heightOf(footer) * 2);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop() + spinner;
        if (content != null) {
            content.layout(left, top, left + content.getMeasuredWidth(), top + content.getMeasuredHeight());
        }
        int contentBottom = content == null ? top : top + content.getMeasuredHeight();
        if (header != null) {
            View v = header.getView();
            v.layout(left, top - v.getMeasuredHeight(), left + v.getMeasuredWidth(), top);
        }
        if (footer != null) {
            View v = footer.getView();
            v.layout(left, contentBottom, left + v.getMeasuredWidth(), contentBottom + v.getMeasuredHeight());
        }
    }
}
