/*
 * RelativeLayout that passes its window attach and detach events on to one optional listener. This
 * lets a caller act when the banner container joins or leaves a window.
 */
package com.dralavo.overseaads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class AdBannerContainerView extends RelativeLayout {

    public AdBannerContainerView(Context context) {
        super(context);
    }

    public AdBannerContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdBannerContainerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Holds at most one listener; setting a new one replaces the old, and null stops
     * notifications.
     */
    public AttachListener attachListener;

    @Override
    public void onAttachedToWindow() {
        // The framework's attach handling runs before the listener is told.
        super.onAttachedToWindow();
        if (attachListener != null) {
            attachListener.onAttachedToWindow();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // The listener is notified only after the framework has finished detaching.
        super.onDetachedFromWindow();
        if (attachListener != null) {
            attachListener.onDetachedFromWindow();
        }
    }

    public void setAttachListener(AttachListener attachListener) {
        this.attachListener = attachListener;
    }

    /**
     * 监听 View 的 attach / detach
     */
    public interface AttachListener {
        void onAttachedToWindow();

        void onDetachedFromWindow();
    }
}
