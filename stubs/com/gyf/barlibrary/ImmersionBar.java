// Stand-in for ImmersionBar 2.x (com.gyf.barlibrary, not served): collects status-bar settings for
// an activity and applies them to its window on init(). Only the members the app calls.
package com.gyf.barlibrary;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

public class ImmersionBar {

    private final Activity activity;
    private final Window window;
    private int statusBarColor = Color.BLACK;
    private boolean statusBarColorSet = false;
    private boolean transparentNavigationBar = false;
    private boolean darkFont = false;
    private boolean fitsSystemWindows = false;
    private int flymeFontColor = 0;
    private boolean keyboardEnable = false;
    private BarHide barHide = null;
    private OnKeyboardListener keyboardListener;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private boolean keyboardShown = false;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
        this.window = activity.getWindow();
    }

    /**
     * Each call makes a new builder here. ImmersionBar 2.x keeps one instance per activity, so in
     * the library the settings from an earlier with() on the same activity carry into a later
     * init().
     */
    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    public ImmersionBar transparentStatusBar() {
        statusBarColor = Color.TRANSPARENT;
        statusBarColorSet = true;
        return this;
    }

    public ImmersionBar transparentBar() {
        transparentStatusBar();
        transparentNavigationBar = true;
        return this;
    }

    /** @param colorRes a colour resource id */
    public ImmersionBar statusBarColor(int colorRes) {
        statusBarColor = ContextCompat.getColor(activity, colorRes);
        statusBarColorSet = true;
        return this;
    }

    public ImmersionBar statusBarDarkFont(boolean darkFont) {
        this.darkFont = darkFont;
        return this;
    }

    /**
     * Where dark text is not supported the status bar is darkened by alpha instead; here dark text
     * always applies, so alpha is not used.
     */
    public ImmersionBar statusBarDarkFont(boolean darkFont, float alpha) {
        return statusBarDarkFont(darkFont);
    }

    public ImmersionBar fitsSystemWindows(boolean fits) {
        this.fitsSystemWindows = fits;
        return this;
    }

    /** Flyme's own status-bar text colour; kept, and applied only on Flyme, which this is not. */
    public ImmersionBar flymeOSStatusBarFontColor(int colorRes) {
        this.flymeFontColor = colorRes;
        return this;
    }

    public ImmersionBar keyboardEnable(boolean enable) {
        this.keyboardEnable = enable;
        return this;
    }

    public ImmersionBar setOnKeyboardListener(OnKeyboardListener listener) {
        this.keyboardListener = listener;
        return this;
    }

    public ImmersionBar hideBar(BarHide barHide) {
        this.barHide = barHide;
        return this;
    }

    /** Applies the collected settings to the activity's window. */
    public void init() {
        // Only the window calls of Android 5.0 and later are made here. ImmersionBar 2.x also
        // handles Android 4.4, using translucent bar flags and a coloured view of its own behind
        // the status bar.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (statusBarColorSet) {
            window.setStatusBarColor(statusBarColor);
        }
        if (transparentNavigationBar) {
            window.setNavigationBarColor(Color.TRANSPARENT);
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        }
        if (darkFont) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        if (barHide == BarHide.FLAG_HIDE_BAR) {
            flags |= View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        window.getDecorView().setSystemUiVisibility(flags);

        ViewGroup content = window.getDecorView().findViewById(android.R.id.content);
        if (content != null && content.getChildCount() > 0) {
            View root = content.getChildAt(0);
            root.setFitsSystemWindows(fitsSystemWindows);
            root.requestApplyInsets();
        }

        if (keyboardEnable) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        if ((keyboardEnable || keyboardListener != null) && layoutListener == null) {
            final View decor = window.getDecorView();
            layoutListener = () -> {
                WindowInsets insets = decor.getRootWindowInsets();
                int keyboardHeight = insets == null ? 0 : insets.getInsets(WindowInsets.Type.ime()).bottom;
                boolean shown = keyboardHeight > 0;
                if (shown != keyboardShown) {
                    keyboardShown = shown;
                    if (keyboardListener != null) {
                        keyboardListener.onKeyboardChange(shown, shown ? keyboardHeight : 0);
                    }
                }
            };
            decor.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
    }

    /** Stops listening for the keyboard; call when the activity is destroyed. */
    public void destroy() {
        if (layoutListener != null) {
            window.getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            layoutListener = null;
        }
        keyboardListener = null;
    }
}
