package com.bi.baseui.imageview;

import android.content.Context;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;

/**
 * Lottie view that the app.lottie loaders fill: they read the animation off the main thread and
 * hand the composition to it.
 */
public class SafetyLottieView extends LottieAnimationView {

    public SafetyLottieView(Context context) {
        super(context);
    }

    public SafetyLottieView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SafetyLottieView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
