/*
 * Shows a guide arrow image in the bottom-right corner of a given root view and shakes it up and
 * down in a loop. The constructor adds the arrow invisible with portrait placement. showGuideArrow
 * makes it visible and starts one shake. When that shake ends, the listener posts a message to
 * InnerHandler, which starts the next shake, for as long as AnimationIsRun stays set. setInVisible
 * clears both flags and drops pending messages, so the loop stops after the current shake.
 * onOrientationChanges swaps between the two cached layout params.
 */
package com.yy.mobile.ui.widget.comble;

import android.animation.Animator;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.os.Message;
import android.util.Property;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.yy.mobile.framework.R;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.util.ResolutionUtils;
import app.common.SafeDispatchHandler2;

import java.lang.ref.WeakReference;

/**
 * 引导箭头的显示与循环抖动动画
 */
public class ArrowShakeManager {

    /**
     * Holds the manager only weakly, so pending messages do not keep it alive; if it has been
     * collected, the message is ignored.
     */
    static class InnerHandler extends SafeDispatchHandler2 {
        public WeakReference<ArrowShakeManager> wr;

        public InnerHandler(ArrowShakeManager manager) {
            wr = new WeakReference<>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            if (wr != null) {
                ArrowShakeManager manager = wr.get();
                if (manager != null) {
                    manager.startAnimation();
                }
            }
        }
    }

    public RecycleImageView arrowImg;
    public RelativeLayout.LayoutParams layoutParamsPortrait;
    public RelativeLayout.LayoutParams layoutParamsLandscape;

    public Context mContext;
    public ViewGroup mRootView;
    public InnerHandler handler;
    /**
     * AnimationIsRun lets ended shakes schedule another, and AnimationStart keeps showGuideArrow
     * from starting a second loop; endAnimation clears both.
     */
    public boolean AnimationIsRun = false;
    public boolean AnimationStart = false;
    /**
     * Only the most recently started shake may schedule the next one, so an older animator that
     * ends later does not start a parallel loop.
     */
    private Animator mCurrentAnimator;

    public ArrowShakeManager(Context context, ViewGroup rootView) {
        mContext = context;
        mRootView = rootView;
        arrowImg = new RecycleImageView(mContext);
        arrowImg.setImageResource(R.drawable.arrow_fcg);
        // The portrait params are still null here, so this builds them; the landscape params are
        // built only on the first switch to landscape.
        layoutParamsPortrait = getASMPortraitLayout();
        mRootView.addView(arrowImg, layoutParamsPortrait);
        arrowImg.setVisibility(View.INVISIBLE);
        handler = new InnerHandler(this);
    }

    private void endAnimation() {
        AnimationIsRun = false;
        AnimationStart = false;
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    private RelativeLayout.LayoutParams getASMLandscapeLayout() {
        if (layoutParamsLandscape == null) {
            layoutParamsLandscape = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParamsLandscape.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParamsLandscape.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // Same right margin as portrait, but the arrow sits higher, 200dp above the bottom
            // instead of 161dp.
            layoutParamsLandscape.rightMargin = (int) ResolutionUtils.convertDpToPixel(55, mContext);
            layoutParamsLandscape.bottomMargin = (int) ResolutionUtils.convertDpToPixel(200, mContext);
        }
        return layoutParamsLandscape;
    }

    private RelativeLayout.LayoutParams getASMPortraitLayout() {
        if (layoutParamsPortrait == null) {
            layoutParamsPortrait = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParamsPortrait.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParamsPortrait.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParamsPortrait.rightMargin = (int) ResolutionUtils.convertDpToPixel(55, mContext);
            layoutParamsPortrait.bottomMargin = (int) ResolutionUtils.convertDpToPixel(161, mContext);
        }
        return layoutParamsPortrait;
    }

    /**
     * Moves translationY over 1000 ms through alternating offsets of plus and minus 5dp, 160 ms
     * apart, and ends at 0. At density 2 this is 10 px down at 100 ms, 10 px up at 260 ms, and so
     * on until 0 at 1000 ms.
     */
    private ObjectAnimator shakeAnimator(View target) {
        int shakeMarginTop = (int) ResolutionUtils.convertDpToPixel(5, mContext);
        Property<View, Float> transform = View.TRANSLATION_Y;
        ObjectAnimator nameAnimator = ObjectAnimator.ofPropertyValuesHolder(target,
                PropertyValuesHolder.ofKeyframe(transform,
                        Keyframe.ofFloat(0f, 0f),
                        Keyframe.ofFloat(.1f, shakeMarginTop),
                        Keyframe.ofFloat(.26f, -shakeMarginTop),
                        Keyframe.ofFloat(.42f, shakeMarginTop),
                        Keyframe.ofFloat(.58f, -shakeMarginTop),
                        Keyframe.ofFloat(.74f, shakeMarginTop),
                        Keyframe.ofFloat(.9f, -shakeMarginTop),
                        Keyframe.ofFloat(1f, 0f))
        ).setDuration(1000);
        return nameAnimator;
    }

    private void startAnimation() {
        ObjectAnimator nameAnimatorLeft = shakeAnimator(arrowImg);
        mCurrentAnimator = nameAnimatorLeft;
        nameAnimatorLeft.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // After setInVisible the running shake is not cancelled; it finishes, but this
                // check sees AnimationIsRun false and posts nothing.
                if (AnimationIsRun && handler != null && animation == mCurrentAnimator) {
                    handler.sendEmptyMessage(0);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        nameAnimatorLeft.start();
    }

    public void onOrientationChanges(boolean isLandscape) {
        if (isLandscape) {
            arrowImg.setLayoutParams(getASMLandscapeLayout());
        } else {
            arrowImg.setLayoutParams(getASMPortraitLayout());
        }
    }

    public void setInVisible() {
        if (arrowImg == null) {
            return;
        }
        if (AnimationIsRun) {
            endAnimation();
        }
        arrowImg.setVisibility(View.INVISIBLE);
    }

    public void showGuideArrow() {
        if (arrowImg == null) {
            return;
        }
        if (arrowImg.getVisibility() == View.INVISIBLE || arrowImg.getVisibility() == View.GONE) {
            arrowImg.setVisibility(View.VISIBLE);
        }
        // Calling this again while the loop is running only keeps the arrow visible and starts no
        // second animator.
        if (!AnimationStart) {
            AnimationIsRun = true;
            AnimationStart = true;
            startAnimation();
        }
    }

}
