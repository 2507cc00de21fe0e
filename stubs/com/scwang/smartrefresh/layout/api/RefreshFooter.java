/* Stand-in for SmartRefreshLayout 1.x (not served): the view shown below the content while loading more. */
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter extends RefreshInternal {
    /** The finger pulls the footer up: percent is offset / height. */
    void onPullingUp(float percent, int offset, int height, int maxDragHeight);

    /** The footer springs back after the finger let go. */
    void onPullReleasing(float percent, int offset, int height, int maxDragHeight);

    /** Shows or clears the "no more data" look; returns whether the footer handled it. */
    boolean setNoMoreData(boolean noMoreData);
}
