/*
 * A pull-to-refresh header with a hint TextView and a circle view, inflated from
 * layout_common_header and spun by one endless RotateAnimation. onStateChanged shows the circle,
 * restarts the rotation and sets the hint as the pull moves through its states. onFinish cancels
 * the rotation, hides the circle and shows a success or failure text. There is no no-more-data
 * flag here, so every state change and every finish updates the views.
 */
package com.bi.baseui.smartrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bi.baseui.R;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.yy.mobile.util.DimenConverter;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

@Deprecated
public class CommonHeader extends FrameLayout implements RefreshHeader {

    public View rootView;
    public TextView hintText;
    public View circleView;
    /**
     * Shared by two methods: onStateChanged starts it on the circle view and onFinish cancels it.
     */
    public RotateAnimation rotateAnimation;

    public CommonHeader(@NonNull Context context) {
        this(context, null);
    }

    public CommonHeader(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonHeader(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Final and called from the constructor chain, so every field is set before the layout invokes
     * any callback.
     */
    public final void initView(Context context){
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_common_header, this, true);
        hintText = rootView.findViewById(R.id.refresh_hint);// 提示文本
        circleView = rootView.findViewById(R.id.refresh_circle);
        // A full turn from 0 to 360 degrees around the view's centre, made once per 1000 ms at
        // constant speed and repeated until cancelled.
        rotateAnimation =  new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(1000);

        //设置其自身的最小高度
        setMinimumHeight(DimenConverter.dip2px(getContext(), 60));
    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int extendHeight) {

    }

    /**
     * @param success  刷新成功 true  刷新失败 false
     * @return   返回延迟时间（毫秒）
     */
    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        // Cancels only a running animation (started and not yet ended). clearAnimation then
        // detaches it so the circle stops drawing it before the circle is hidden.
        if(rotateAnimation.hasStarted() && !rotateAnimation.hasEnded()){
            rotateAnimation.cancel();
            circleView.clearAnimation();
        }
        circleView.setVisibility(GONE);
        if(success) {
            hintText.setText("刷新成功");
        }
        else{
            hintText.setText("刷新失败");
        }
        // The same 500 is returned on both branches, so the failure text gets the same delay as
        // the success text.
        return 500;
    }

    @Override
    public void onReleased(RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public void onHorizontalDrag(float handleFpositionChangeg, int height, int maxDragHeight) {

    }

    @Override
    public void onPulling(float percent, int height, int maxDragHeight,int offset) {

    }

    @Override
    public void onReleasing(float percent, int height, int maxDragHeight,int offset) {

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
        return CommonHeader.this;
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
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        // None falls through to PullDownToRefresh. Returning to rest therefore also makes the
        // circle visible, restarts the rotation and resets the hint, so the circle hidden by
        // onFinish appears again at that point. ReleaseToRefresh and Refreshing only change the
        // hint while the rotation keeps running.
        switch (newState) {
            case None:
            case PullDownToRefresh:
                if (circleView.getVisibility() != VISIBLE) {
                    circleView.setVisibility(VISIBLE);
                }
                circleView.startAnimation(rotateAnimation);
                hintText.setText("下拉刷新");
                break;
            case ReleaseToRefresh:
                hintText.setText("释放刷新");
                break;
            case Refreshing:
                hintText.setText("正在刷新");
                break;
            default:
                break;

        }
    }
}
