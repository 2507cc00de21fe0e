/*
 * A text-only load-more footer inflated from layout_common_footer_transparent, with no spinner.
 * Its hint is written in two places. setNoMoreData chooses between a no-more-data text and a
 * loading text. onStartAnimator shows the loading text whenever the layout calls it. The
 * no-more-data text can come from the no_more_data_tip XML attribute, which the constructor reads
 * once into noMoreDataTip. A string resource is used instead when that value is null or empty.
 */
package com.bi.baseui.smartrefreshlayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bi.baseui.R;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * 对应刷新控件的footer
 */
public class CommonFooterTransparent extends FrameLayout implements RefreshFooter {

    public View rootView;
    public TextView hintText;

    /**
     * Read only by setNoMoreData and onFinish; onStateChanged checks it but performs no view
     * change in any state.
     */
    public boolean noMoreData = false;

    /**
     * Null when the XML attribute is not set. The field is public, so a caller can replace it
     * after construction, and setNoMoreData reads whatever value it holds at call time.
     */
    public String noMoreDataTip = null;

    public CommonFooterTransparent(@NonNull Context context) {
        this(context, null);
    }

    public CommonFooterTransparent(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public CommonFooterTransparent(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initView runs before the attribute is read, so hintText exists first. The tip is not
        // shown until setNoMoreData(true) is called.
        initView(context);

        // The TypedArray is recycled right after its single read, as the obtainStyledAttributes
        // contract requires.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CommonFooterTransparent);
        noMoreDataTip=ta.getString(R.styleable.CommonFooterTransparent_no_more_data_tip);
        ta.recycle();
    }

    public final void initView(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_common_footer_transparent, this, true);
        hintText = rootView.findViewById(R.id.refresh_hint);// 提示文本
        hintText.setVisibility(VISIBLE);
    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int extendHeight) {

    }

    /**
     * Passing true shows noMoreDataTip, or the personal_refresh_no_more string when the tip is
     * null or empty. Passing false shows the personal_loading string. Either way the hint is made
     * visible and false is returned.
     */
    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        if (this.noMoreData) {

            hintText.setText( (noMoreDataTip==null || noMoreDataTip.isEmpty())?getContext().getResources().getString(R.string.personal_refresh_no_more):noMoreDataTip);
            hintText.setVisibility(VISIBLE);
        }
        else{
            hintText.setText(getContext().getResources().getString(R.string.personal_loading));
            hintText.setVisibility(VISIBLE);
        }
        return false;
    }

    /**
     * Overwrites whatever text setNoMoreData last wrote with the loading string, regardless of the
     * noMoreData flag.
     */
    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int extendHeight) {
        hintText.setText(getContext().getResources().getString(R.string.personal_loading));
        hintText.setVisibility(VISIBLE);
    }

    /**
     * Leaves every view as it is, so the hint keeps its last text. Returns 200 on every call.
     */
    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        if (noMoreData) {
        }
        return 200;
    }

    @Override
    public void onHorizontalDrag(float percent, int offset, int maxOffset) {

    }

    @Override
    public void onPullingUp(float percent, int offset, int height, int extendHeight) {

    }

    @Override
    public void onReleased(RefreshLayout refreshLayout, int height, int extendHeight) {

    }

    @Override
    public void onPullReleasing(float percent, int offset, int height, int extendHeight) {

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
        return CommonFooterTransparent.this;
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
        if (!noMoreData) {
            switch (newState) {
                case PullToUpLoad:
                    break;
                case ReleaseToLoad:
                    break;
                case Loading:
                    break;
                default:
                    break;

            }
        }
    }
}
