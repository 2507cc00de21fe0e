/*
 * An image view that adds no behaviour of its own; each of the three constructors passes its
 * arguments straight to AppCompatImageView.
 */
package com.ai.fly.biz.video;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class PlayView extends AppCompatImageView {
    public PlayView(Context context) {
        super(context);
    }

    public PlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
