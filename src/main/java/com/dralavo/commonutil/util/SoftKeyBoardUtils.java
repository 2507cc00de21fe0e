package com.dralavo.commonutil.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

/**
 * Hides the soft keyboard and tells listeners when it opens or closes.
 */
public final class SoftKeyBoardUtils {

    private SoftKeyBoardUtils() {
    }

    /**
     * Watches the activity's layout: when the visible part of its window shrinks by more than a
     * quarter of the screen, the keyboard counts as shown. onKeyboardShow is called on each
     * change, not on every layout.
     */
    public abstract static class OnKeyboardShowListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private final Activity activity;
        private Boolean showing;

        public OnKeyboardShowListener(Activity activity) {
            this.activity = activity;
        }

        public abstract void onKeyboardShow(boolean isShow);

        @Override
        public void onGlobalLayout() {
            View root = activity.getWindow().getDecorView();
            Rect visible = new Rect();
            root.getWindowVisibleDisplayFrame(visible);
            int screenHeight = root.getRootView().getHeight();
            boolean shown = screenHeight > 0 && screenHeight - visible.bottom > screenHeight / 4;
            if (showing == null || showing != shown) {
                showing = shown;
                onKeyboardShow(shown);
            }
        }
    }

    public static void addOnKeyboardShowListener(View view, OnKeyboardShowListener listener) {
        if (view != null && listener != null) {
            view.getViewTreeObserver().addOnGlobalLayoutListener(listener);
        }
    }

    public static void removeOnKeyboardShowListener(View view, OnKeyboardShowListener listener) {
        if (view != null && listener != null) {
            view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        }
    }

    /**
     * Hides the keyboard opened for the view.
     */
    public static void hideSoftInput(Activity activity, View view) {
        if (activity == null || view == null) {
            return;
        }
        InputMethodManager imm =
                (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
