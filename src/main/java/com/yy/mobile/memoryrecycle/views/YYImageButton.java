package com.yy.mobile.memoryrecycle.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * The framework's image button; subclasses reach its background and image drawables through the
 * inner getters.
 */
public class YYImageButton extends ImageButton {

    public YYImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Drawable getBackgroundInner() {
        return getBackground();
    }

    public Drawable getImageDrawableInner() {
        return getDrawable();
    }
}
