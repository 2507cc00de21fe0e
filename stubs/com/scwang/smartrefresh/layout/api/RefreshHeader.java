/* Stand-in for SmartRefreshLayout 1.x (not served): the view shown above the content while pulling down. */
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader extends RefreshInternal {
    /** The finger pulls the header: percent is offset / height. */
    void onPulling(float percent, int offset, int height, int maxDragHeight);

    /** The header springs back after the finger let go. */
    void onReleasing(float percent, int offset, int height, int maxDragHeight);
}
