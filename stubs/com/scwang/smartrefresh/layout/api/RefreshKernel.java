/* Stand-in for SmartRefreshLayout 1.x (not served): the kernel handed to a header or footer when it is laid out. */
package com.scwang.smartrefresh.layout.api;

public interface RefreshKernel {
}
