/*
 * Infers soft keyboard visibility from layout changes. Once constructed, it registers itself as a
 * global layout listener on the root view, and on each layout it compares the root view's height
 * with the visible window frame. A difference above 300 pixels counts as open and one below 300 as
 * closed. Only transitions are reported to the registered listeners, and open events carry the
 * measured difference as the keyboard height.
 */
package app.media2;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

/**
 * 这个类根据layout的高度来检测键盘的显示和隐藏
 */
public class SoftKeyboardWatcher implements ViewTreeObserver.OnGlobalLayoutListener {

    public final View rootView;
    public final List<SoftKeyboardListener> listeners = new LinkedList<>();
    public boolean keyboardOpen;
    public int keyboardHeight;

    public SoftKeyboardWatcher(View rootView) {
        this(rootView, false);
    }

    /**
     * keyboardOpen seeds the starting state, so passing true lets the first layout with a small
     * difference report a close.
     */
    public SoftKeyboardWatcher(View rootView, boolean keyboardOpen) {
        this.rootView = rootView;
        this.keyboardOpen = keyboardOpen;

        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void addListener(SoftKeyboardListener listener) {
        listeners.add(listener);
    }

    public void removeListener(SoftKeyboardListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onGlobalLayout() {
        final Rect visibleRect = new Rect();

        rootView.getWindowVisibleDisplayFrame(visibleRect);

        // A difference of exactly 300 triggers neither branch. Example: a 1920-pixel root with an
        // 1100-pixel visible frame gives 820, which is reported as open.
        final int heightDiff = rootView.getRootView().getHeight() - (visibleRect.bottom - visibleRect.top);

        if (!keyboardOpen && heightDiff > 300) {
            keyboardOpen = true;
            notifyKeyboardOpened(heightDiff);
        } else if (keyboardOpen && heightDiff < 300) {
            keyboardOpen = false;
            notifyKeyboardClosed();
        }
    }

    public final void notifyKeyboardOpened(int keyboardHeight) {
        this.keyboardHeight = keyboardHeight;
        for (SoftKeyboardListener listener : listeners) {
            if (listener != null) {
                listener.onSoftKeyboardOpened(keyboardHeight);
            }
        }
    }

    public final void notifyKeyboardClosed() {
        for (SoftKeyboardListener listener : listeners) {
            if (listener != null) {
                listener.onSoftKeyboardClosed();
            }
        }
    }

    public interface SoftKeyboardListener {
        void onSoftKeyboardOpened(int keyboardHeight);

        void onSoftKeyboardClosed();
    }
}
