/*
 * A pull-to-refresh header that uses two Lottie views inflated from
 * layout_video_social_main_refresh_header: a pull animation driven by the drag and an updating
 * animation played during refresh. onPulling and onReleasing scrub the pull animation's progress
 * with the drag fraction. onReleased hides the pull animation and plays the updating one. onFinish
 * pauses the updating animation and swaps straight back to the pull view. onStateChanged repeats
 * that swap on PullDownToRefresh and also rewinds the pull progress to 0.
 */
package com.bi.baseui.smartrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.bi.baseui.R;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * 对应刷新控件的header
 */
public class VideoSocialMainRefreshHeader extends FrameLayout implements RefreshHeader{

    public View rootView;

    public LottieAnimationView pullAnimation;
    public LottieAnimationView updatingAnimation;

    public VideoSocialMainRefreshHeader(@NonNull Context context) {
        this(context, null);
    }

    public VideoSocialMainRefreshHeader(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoSocialMainRefreshHeader(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Final and called from the constructor, so both views exist and the pull view is shown before
     * any layout callback.
     */
    public final void initView(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_video_social_main_refresh_header, this, true);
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
        // Changes visibility only; progress and playback are left as they are.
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

    @Override
    public void onPulling(float percent, int offset, int height, int extendHeight) {
        // The drag fraction goes straight to the progress. For example, percent 0.25 shows the
        // frame a quarter of the way in.
        pullAnimation.setProgress(percent);
    }

    @Override
    public void onReleased(RefreshLayout refreshLayout, int height, int extendHeight) {
        // The progress is rewound before the view is hidden, so the view does not come back
        // showing the last dragged frame.
        pullAnimation.setProgress(0);
        pullAnimation.setVisibility(GONE);
        updatingAnimation.setVisibility(VISIBLE);
        updatingAnimation.playAnimation();

    }

    /**
     * Besides pausing, the views are swapped back here, so the pull view is visible again as soon
     * as refreshing ends. Returns 100 on every call.
     */
    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        updatingAnimation.pauseAnimation();
        updatingAnimation.setVisibility(GONE);
        pullAnimation.setVisibility(VISIBLE);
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

    /**
     * Horizontal drags are declined, which matches the empty onHorizontalDrag.
     */
    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @NonNull
    @Override
    public View getView() {
        return VideoSocialMainRefreshHeader.this;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        // PullDownToRefresh restores the pull view at progress 0. The other states change nothing,
        // because onReleased and onFinish perform the swaps.
        switch (newState) {
            case None:
                break;
            case PullDownToRefresh:
                pullAnimation.setVisibility(VISIBLE);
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
