// Stand-in for ImmersionBar 2.x (com.gyf.barlibrary, not served): which system bars to hide.
package com.gyf.barlibrary;

public enum BarHide {
    /** Hides the status bar and the navigation bar. */
    FLAG_HIDE_BAR
}
