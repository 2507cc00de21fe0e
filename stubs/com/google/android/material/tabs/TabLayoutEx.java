/*
 * Stand-in for TabLayoutEx (an app-own TabLayout variant placed in Material's package, not served): the
 * app uses it only as Material's TabLayout (setupWithViewPager(pager, autoRefresh)), so it is that.
 */
package com.google.android.material.tabs;

import android.content.Context;
import android.util.AttributeSet;

public class TabLayoutEx extends TabLayout {

    public TabLayoutEx(Context context) {
        super(context);
    }

    public TabLayoutEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabLayoutEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
