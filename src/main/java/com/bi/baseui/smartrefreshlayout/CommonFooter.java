/*
 * Renders a load-more footer for a SmartRefreshLayout: a hint TextView and a circle view inflated
 * from layout_common_footer, spun by one endless RotateAnimation. The layout drives it through
 * onStateChanged and onFinish. onStateChanged shows the circle, restarts the rotation and updates
 * the hint as the pull state changes. onFinish stops the rotation, hides the circle and shows a
 * success or failure text. The shared noMoreData flag, written only by setNoMoreData, makes both
 * callbacks leave the views untouched, so the no-more-data text stays until a later call passes
 * false and a later state change rewrites the hint.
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

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

@Deprecated
public class CommonFooter extends FrameLayout implements RefreshFooter {

    public View rootView;
    public TextView hintText;
    public View circleView;
    /**
     * One animation instance shared by three methods: onStateChanged starts it on the circle view,
     * and setNoMoreData and onFinish cancel it.
     */
    public RotateAnimation rotateAnimation;

    /**
     * While true, onStateChanged and onFinish skip every view update.
     */
    public boolean noMoreData = false;

    public CommonFooter(@NonNull Context context) {
        this(context, null);
    }

    public CommonFooter(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonFooter(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Called from the three-argument constructor, which the other two constructors delegate to, so
     * the views and animation exist before any refresh callback runs. It is final so that a
     * subclass cannot override a method that runs during construction.
     */
    public final void initView(Context context){
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_common_footer, this, true);
        hintText = rootView.findViewById(R.id.refresh_hint);
        circleView = rootView.findViewById(R.id.refresh_circle);
        // A full turn from 0 to 360 degrees that pivots on the view's own centre, at 0.5 of its
        // width and 0.5 of its height.
        rotateAnimation =  new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        // Repeats forever at constant speed, one turn per 1000 ms, until it is cancelled.
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(1000);

        //设置其自身的最小高度
        setMinimumHeight(DimenConverter.dip2px(getContext(), 60));
    }


    /**
     * Cancels the rotation only if it is running (started and not yet ended), then detaches it and
     * hides the circle before showing the fixed no-more-data text. Passing false only clears the
     * flag and leaves the views as they are. Returns false in both cases.
     */
    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        if(this.noMoreData){
            if(rotateAnimation.hasStarted() && !rotateAnimation.hasEnded()){
                rotateAnimation.cancel();
                circleView.clearAnimation();
            }
            circleView.setVisibility(GONE);

            hintText.setText("无更多数据");
        }
        return false;
    }

    /**
     * Unless noMoreData is set, stops a running rotation the same way setNoMoreData does, hides
     * the circle and picks the success or failure text from success. The return value is 500 ms on
     * every path, including when noMoreData skips the view updates.
     */
    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        if(!noMoreData){
            if(rotateAnimation.hasStarted() && !rotateAnimation.hasEnded()){
                rotateAnimation.cancel();
                circleView.clearAnimation();
            }
            circleView.setVisibility(GONE);
            if(success) {
                hintText.setText("加载成功");
            }
            else{
                hintText.setText("加载失败");
            }
        }
        return 500;
    }

    /**
     * Does nothing while noMoreData is set. PullToUpLoad makes the circle visible and restarts the
     * rotation along with the pull hint. ReleaseToLoad and Loading only change the hint, so the
     * circle keeps spinning through them. Any other state leaves the views unchanged.
     */
    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        if(!noMoreData) {
            switch (newState) {
                case PullToUpLoad:
                    if (circleView.getVisibility() != VISIBLE) {
                        circleView.setVisibility(VISIBLE);
                    }
                    // startAnimation is called on every PullToUpLoad, so each new pull restarts
                    // the shared animation from its first frame.
                    circleView.startAnimation(rotateAnimation);
                    hintText.setText("上拉加载");
                    break;
                case ReleaseToLoad:
                    hintText.setText("释放加载");
                    break;
                case Loading:
                    hintText.setText("正在加载");
                    break;
                default:
                    break;

            }
        }
    }

    /**
     * @function  获取视图对象，必须返回 this 或者 super
     */
    @NonNull
    @Override
    public View getView() {
        return CommonFooter.this;
    }

    /**
     * @function  获取变换样式
     */
    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate style: the layout moves the footer together with the content.
        return SpinnerStyle.Translate;
    }

    /**
     * @function  设置主题颜色
     * @param colors
     */
    @Override
    public void setPrimaryColors(int... colors) {

    }

    /**
     * The remaining layout callbacks are left empty; this footer reacts only to noMoreData
     * changes, state changes and finish.
     */
    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int extendHeight) {

    }

    @Override
    public void onReleased(RefreshLayout refreshLayout, int height, int extendHeight) {

    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int extendHeight) {

    }

    @Override
    public void onHorizontalDrag(float percent, int offset, int maxOffset) {

    }

    @Override
    public void onPullingUp(float i, int offset, int height, int extendHeight) {

    }

    @Override
    public void onPullReleasing(float i, int offset, int height, int extendHeight) {

    }

    /**
     * Returns false, which matches the empty onHorizontalDrag.
     */
    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }
}
