/* Stand-in for SmartRefreshLayout 1.x (not served): the layout type that headers, footers and listeners are handed. */
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
}
