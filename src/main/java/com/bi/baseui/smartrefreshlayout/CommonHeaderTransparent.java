/*
 * A pull-to-refresh header built from two Lottie views inflated from
 * layout_common_header_transparent: one follows the drag, the other plays while refreshing.
 * onPulling and onReleasing map the drag fraction onto the pull animation's progress. onReleased
 * swaps to the updating animation and plays it, and onFinish only pauses it. The swap back happens
 * only when onStateChanged receives PullDownToRefresh, or when resetIndicators is called, so after
 * a refresh the paused updating view stays visible until the next pull. setColorFilter,
 * setRefreshImageGravity and setLayoutHeight let callers tint, align and size the header.
 */
package com.bi.baseui.smartrefreshlayout;

import android.content.Context;
import android.graphics.ColorFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.bi.baseui.R;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.SimpleColorFilter;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.value.LottieValueCallback;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * 对应刷新控件的header
 */
public class CommonHeaderTransparent extends FrameLayout implements RefreshHeader {

    public View rootView;
    /**
     * Looked up by id and not checked in initView; setLayoutHeight returns early when it is null.
     */
    public View headerContainer;

    /**
     * Only one of the two is visible at a time: pullAnimation while dragging, updatingAnimation
     * after onReleased(...) runs.
     */
    public LottieAnimationView pullAnimation;
    public LottieAnimationView updatingAnimation;


    public CommonHeaderTransparent(@NonNull Context context) {
        this(context, null);
    }

    public CommonHeaderTransparent(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonHeaderTransparent(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Final and called from the constructor, so all three views are looked up and the pull view is
     * shown before any layout callback.
     */
    public final void initView(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_common_header_transparent, this, true);
        headerContainer = rootView.findViewById(R.id.custom_header_container);
        pullAnimation = rootView.findViewById(R.id.custom_refresh_pull);
        updatingAnimation = rootView.findViewById(R.id.custom_refresh_updating);

        resetIndicators();
    }

    /**
     * 重置到默认的下拉状态
     */
    public final void resetIndicators() {
        //还原成下拉状态
        pullAnimation.setVisibility(VISIBLE);
        // Changes visibility only; the pull progress and the updating animation's playback are
        // left as they are.
        updatingAnimation.setVisibility(GONE);
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Translate;
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    //设置刷新动画填充的颜色
    public void setColorFilter(int colorInt) {
        // A single filter and callback are shared by both animations, so both take the same
        // colour.
        SimpleColorFilter filter = new SimpleColorFilter(colorInt);
        // The "**" key path matches every element of the composition, so the whole animation is
        // tinted rather than a single named layer.
        KeyPath keyPath = new KeyPath("**");
        LottieValueCallback<ColorFilter> callback = new LottieValueCallback<>(filter);
        pullAnimation.addValueCallback(keyPath, LottieProperty.COLOR_FILTER, callback);
        updatingAnimation.addValueCallback(keyPath, LottieProperty.COLOR_FILTER, callback);
    }

    /**
     * @function 外部控制动画图形居中的方式
     * @param gravity  居中的方式
     */
    public void setRefreshImageGravity(int gravity) {
        ((LayoutParams) pullAnimation.getLayoutParams()).gravity = gravity;
        ((LayoutParams) updatingAnimation.getLayoutParams()).gravity = gravity;
    }

    /**
     * Returns early when headerContainer is null. The height is in pixels, or a LayoutParams
     * constant such as MATCH_PARENT.
     */
    public void setLayoutHeight(int height) {
        if(headerContainer==null){
            return;
        }
        ViewGroup.LayoutParams layoutParams=headerContainer.getLayoutParams();
        // Writes the height into the existing LayoutParams object and applies it to the container.
        layoutParams.height=height;
        headerContainer.setLayoutParams(layoutParams);
    }

    /**
     * The drag fraction goes straight to the pull animation's progress. For example, percent 0.5
     * shows the animation's midpoint.
     */
    @Override
    public void onPulling(float percent, int offset, int height, int extendHeight) {
        pullAnimation.setProgress(percent);
    }

    @Override
    public void onReleased(RefreshLayout refreshLayout, int height, int extendHeight) {
        // Reset the pull progress before hiding it, then swap to the updating view before calling
        // playAnimation() on it.
        pullAnimation.setProgress(0);
        pullAnimation.setVisibility(GONE);
        updatingAnimation.setVisibility(VISIBLE);
        updatingAnimation.playAnimation();

    }

    /**
     * Pauses rather than cancels, so the updating view keeps its current frame and stays visible.
     * Returns 100 on every call.
     */
    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        updatingAnimation.pauseAnimation();
        return 100;
    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int extendHeight) {

    }

    @Override
    public void onReleasing(float percent, int offset, int height, int extendHeight) {
        // Same as onPulling(float, int, int, int): the progress follows percent.
        pullAnimation.setProgress(percent);
    }

    @Override
    public void onHorizontalDrag(float percent, int offset, int maxOffset) {

    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int extendHeight) {

    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @NonNull
    @Override
    public View getView() {
        return CommonHeaderTransparent.this;
    }

    /**
     * Only PullDownToRefresh touches the views; the other states keep whatever onReleased or
     * onFinish left.
     */
    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        switch (newState) {
            case None:
                break;
            case PullDownToRefresh:
                pullAnimation.setVisibility(VISIBLE);
                // Each new pull starts from progress 0 with the updating view hidden, undoing the
                // swap done in onReleased(...).
                pullAnimation.setProgress(0);
                updatingAnimation.setVisibility(GONE);
                break;
            case Refreshing:
                //释放刷新状态切换到刷新中状态在上面的b方法里面已经处理了
                break;
            case ReleaseToRefresh:
                break;
            default:
                break;
        }
    }


}
