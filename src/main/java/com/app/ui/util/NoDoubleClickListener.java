package com.app.ui.util;

import android.view.View;

/**
 * Click listener that lets through one click and drops the clicks that follow it within 500 ms.
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {
    private static final long MIN_CLICK_INTERVAL_MS = 500;

    private long lastClickTime;

    public abstract void onNoDoubleClick(View v);

    /** Called when the listener is let go with its view; nothing to release by default. */
    public void onRelease() {
    }

    @Override
    public void onClick(View v) {
        long now = android.os.SystemClock.elapsedRealtime();
        if (lastClickTime == 0 || now - lastClickTime >= MIN_CLICK_INTERVAL_MS) {
            lastClickTime = now;
            onNoDoubleClick(v);
        }
    }
}
