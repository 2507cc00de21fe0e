/*
 * Turns list scroll events into paged "load more" requests. Each onScroll recomputes whether the
 * visible window is within threshold items of the end. When scrolling then goes idle near the end,
 * and the callback reports more data and no load is already in flight, showLoading adds the footer
 * and flags loading before loadMore runs. Both scroll events are forwarded afterwards to an
 * optional wrapped listener.
 */
package app.ui.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;

import com.bi.baseui.widget.StatusLayout;
import com.yy.mobile.util.log.MLog;

public class EndlessScrollListener implements OnScrollListener {
    public interface LoadMoreCallback {
        boolean hasMore();
        void loadMore();
    }

    public boolean reachedEnd;
    public boolean loading;
    public ViewGroup container;
    public ListView listView;
    public View footerView;
    public StatusLayout statusLayout;
    public OnScrollListener scrollListener;
    public int threshold;
    public LoadMoreCallback loadMoreCallback;

    public void showLoading() {
        MLog.verbose("EndlessListScrollListener", "onLoading");

        // The flag is set before loadMore runs, so a second idle event cannot start a duplicate
        // load. Nothing in this class clears it, so the owner must reset loading once the page
        // arrives.
        loading = true;

        if (container != null) {
            container.addView(footerView);
        }

        if (listView != null) {
            listView.addFooterView(footerView);
        }

        if (statusLayout != null) {
            statusLayout.showLoadingMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // near the end when the last visible item is within "threshold" of the list end
        reachedEnd = totalItemCount > 0 && (firstVisibleItem + visibleItemCount >= totalItemCount - threshold);

        // Once the user scrolls back away from the end, the status layout's load-more indicator is
        // hidden.
        if (!reachedEnd && statusLayout != null) {
            statusLayout.hideLoadingMore();
        }

        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The load is started only when scrolling has stopped, so a fling past the end triggers
        // one request instead of one per frame.
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE &&
                loadMoreCallback != null &&
                reachedEnd && !loading && loadMoreCallback.hasMore()) {
            showLoading();
            loadMoreCallback.loadMore();
        }

        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

}
