/*
 * Shows a modal loading indicator as a DialogFragment whose settings come from a Serializable
 * Builder. Builder.build and create both call newInstance, which stores the builder in the
 * fragment arguments. onCreate reads the builder back and applies the style. onCreateView inflates
 * the layout, and bindViews wires up the text, a white-tinted Lottie animation and a circular
 * progress bar. onStart sizes the window and sets the cancel behaviour. Callers show it with
 * showLoading, drive it with setIndeterminate, setProgress and setContent, and remove it with
 * hide, which setProgress also calls at a ratio of 1 or more.
 */
package com.bi.baseui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.StyleRes;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.bi.baseui.R;
import com.bi.baseui.widget.CircleProgressBar;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.SimpleColorFilter;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.value.LottieValueCallback;
import ui.dialog.BaseDialogFragment;

import java.io.Serializable;

/**
 * Progress loading dialog.
 */
public class ProgressLoadingDialog extends BaseDialogFragment {
    /**
     * These view references are filled in by bindViews from the inflated layout. They stay null
     * until onCreateView runs, which is why setIndeterminate, setProgress and setContent check
     * them before use.
     */
    public CircleProgressBar progressBar;
    public LottieAnimationView indeterminateAnimation;
    public TextView contentText;
    public ImageView icon;
    /**
     * Read back from the fragment arguments in onCreate, so it is restored when the fragment is
     * recreated. onCreateView, bindViews and onStart all read it and assume it is non-null.
     */
    public Builder builder;
    public DialogListener dialogListener;
    /**
     * A caller may post this task to the main thread. onDismiss removes it from the main-thread
     * queue and resets the field to null, so a pending task does not run after the dialog is gone.
     */
    public Runnable mainThreadTask = null;


    /**
     * Dialog 监听事件
     */
    public interface DialogListener extends Serializable {
        void onCancel();
        void onDismiss();
    }
    /**
     * Create ProgressLoadingDialog.
     * @param builder builder.
     * @return ProgressLoadingDialog.
     */
    public static ProgressLoadingDialog create(Builder builder) {
        return newInstance(builder);
    }

    /**
     * Stores the builder as a Serializable argument rather than in a field, because the framework
     * recreates fragments from their arguments.
     */
    public static ProgressLoadingDialog newInstance(Builder builder) {
        MLog.info("ProgressLoadingDialog", "newInstance，" + builder);

        ProgressLoadingDialog fragment = new ProgressLoadingDialog();
        Bundle args = new Bundle();
        args.putSerializable("ARG_BUILDER", builder);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * 获取View布局
     * @param inflater inflater
     * @param container container
     * @param savedInstanceState savedInstanceState
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // applyFullScreen only acts if the Dialog already exists at this point; otherwise the
        // full-screen flags are skipped for this view.
        applyFullScreen();
        View root = inflater.inflate(R.layout.layout_dialog_progress_loading, container, false);
        bindViews(root);
        return root;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The builder must be loaded before applyStyle, which reads styleId, and before
        // onCreateView and onStart use it.
        loadBuilder();
        // setStyle only takes effect if it is called before the Dialog is created, which is why it
        // runs in onCreate.
        applyStyle();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Create the dialog early if it does not exist yet
        if (getDialog() == null) {
            // In DialogFragment, onGetLayoutInflater is where the Dialog is built, so calling it
            // here makes sure getDialog() is non-null before the superclass step runs.
            onGetLayoutInflater(savedInstanceState);
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            if (dialog.getWindow() != null) {
                // Both sizes must be nonzero to be used, and they go straight to setLayout, so
                // they are pixels or LayoutParams constants. For example, width 300 with height 0
                // falls back to the default, which at density 3.0 is 372 x 300 px.
                if (builder.width != 0 && builder.height != 0) {
                    dialog.getWindow().setLayout(builder.width, builder.height);
                } else {
                    dialog.getWindow().setLayout(dp2px(124), dp2px(100));
                }
            }
            dialog.setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
            dialog.setCancelable(builder.cancelable);
            // A non-cancelable fragment overrides the builder's cancelable flag. A true value
            // leaves the earlier setCancelable call in force.
            if (!builder.dialogFragmentCancelable) {
                setCancelable(false);
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        MLog.info("ProgressLoadingDialog", "onCancel Hash:%d Tag:%s", hashCode(), getTag());
        if (dialogListener != null) {
            dialogListener.onCancel();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        MLog.info("ProgressLoadingDialog", "onDismiss Hash:%d Tag:%s", hashCode(), getTag());
        if (dialogListener != null) {
            dialogListener.onDismiss();
        }
        if (mainThreadTask != null) {
            YYTaskExecutor.removeRunnableFromMainThread(mainThreadTask);
        }
        mainThreadTask = null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        MLog.debug("ProgressLoadingDialog", "onAttach! Hash:%d Tag:%s", hashCode(), getTag());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        MLog.debug("ProgressLoadingDialog", "onDetach! Hash:%d Tag:%s", hashCode(), getTag());
    }

    /**
     * Any exception thrown by dismiss is logged and swallowed rather than passed to the caller.
     * setProgress relies on this when progress reaches completion.
     */
    public void hide() {
        try {
            dismiss();
            MLog.info("ProgressLoadingDialog","Loading Fragment dismiss! Hash: %d Tag:%s", hashCode(), getTag());
        }catch (Exception e){
            MLog.error("ProgressLoadingDialog","loading dialog hide failed:" + e);
        }
    }

    public final void loadBuilder() {
        // This throws if the fragment was created without arguments, so instances should come from
        // newInstance or Builder.build.
        builder = (Builder) getArguments().getSerializable("ARG_BUILDER");
        MLog.info("ProgressLoadingDialog", "builder: " + builder);
    }

    public final void applyStyle() {
        // A styleId of 0 means unset and selects the library's LoadingDialog style; either way the
        // dialog has no title bar.
        if (builder.styleId != 0) {
            setStyle(DialogFragment.STYLE_NO_TITLE, builder.styleId);
        } else {
            setStyle(DialogFragment.STYLE_NO_TITLE, R.style.LoadingDialog);
        }
    }

    public final void applyFullScreen() {
        // Requires the builder to be loaded. With showFullScreen set, the window hides the status
        // bar and the decor view hides the navigation bar in sticky immersive mode.
        if(getDialog() != null && getDialog().getWindow() != null && builder.showFullScreen){
            getDialog().getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getDialog().getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * Fluent settings object: every setter returns this so calls can be chained before build. It
     * is Serializable so it can travel in the argument Bundle. A width or height of 0 means the
     * default size is used.
     */
    public static class Builder  implements Serializable {

        public int width;
        public int height;
        public boolean canceledOnTouchOutside = true;        // 点击屏幕之外的地方是否取消Loading
        public boolean cancelable = true;                    // 点击返回键是否取消Loading
        public boolean dialogFragmentCancelable = true;                    // 点击返回键是否取消Loading
        public boolean indeterminate;
        /**
         * The default truncation puts the ellipsis at the start of the text. This setting and
         * singleLineText only matter when content is non-empty.
         */
        public TextUtils.TruncateAt ellipsizeText = TextUtils.TruncateAt.START;
        public boolean singleLineText;
        public int styleId;
        public String content;
        public boolean showFullScreen;

        /**
         * 设置弹框Size的宽度
         * @param width 宽度
         * @return Builder的实例
         */
        public Builder width(int width) {
            this.width = width;
            return this;
        }

        /**
         * 设置弹框Size的高度
         * @param height 高度
         * @return Builder的实例
         */
        public Builder height(int height) {
            this.height = height;
            return this;
        }

        /**
         * 设置主题，传入对应的样式
         * @param styleId 传入对应的样式，默认为com.bi.baseui:style/LoadingDialog
         * @return Builder的实例
         */
        public Builder style(@StyleRes int styleId) {
            this.styleId = styleId;
            return this;
        }

        /**
         * 设置Loading弹框的content
         * @param content 弹框的内容
         * @return Builder的实例
         */
        public Builder text(String content) {
            this.content = content;
            return this;
        }

        /**
         * 控制Loading的类型，true:显示动画，false:显示进度条
         * @param indeterminate true or false
         * @return Builder的实例
         */
        public Builder indeterminate(boolean indeterminate) {
            this.indeterminate = indeterminate;
            return this;
        }

        /**
         * 设置弹框的内容内容是否单行显示
         * @param singleLineText true or false
         * @return Builder的实例
         */
        public Builder singleLineText(boolean singleLineText) {
            this.singleLineText = singleLineText;
            return this;
        }

        /**
         * 设置弹框的内容省略类型
         * @param ellipsizeText 省略号的位置
         * @return Builder的实例
         */
        public Builder ellipsizeStyle(TextUtils.TruncateAt ellipsizeText) {
            this.ellipsizeText = ellipsizeText;
            return this;
        }

        /**
         * 点击屏幕之外的地方是否取消Loading
         * @param canceledOnTouchOutside  点击屏幕之外的地方是否取消Loading
         * @return Builder的实例
         */
        public Builder canceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        /**
         * 点击弹框的返回键，是否dismiss掉弹框
         * @param cancelable  点击返回键是否取消Loading
         * @return Builder的实例
         */
        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }


        /**
         * 点击弹框的返回键，是否dismiss掉弹框
         * @param dialogFragmentCancelable  点击返回键是否取消Loading
         * @return Builder的实例
         */
        public Builder dialogFragmentCancelable(boolean dialogFragmentCancelable) {
            this.dialogFragmentCancelable = dialogFragmentCancelable;
            return this;
        }

        /**
         * 是否显示全屏
         * @param showFullScreen true:显示
         * @return Builder的实例
         */
        public Builder showFullScreen(boolean showFullScreen) {
            this.showFullScreen = showFullScreen;
            return this;
        }

        /**
         * 执行创建Dialog
         * @return ProgressLoadingDialog 实例
         */
        public ProgressLoadingDialog build() {
            return ProgressLoadingDialog.create(this);
        }
    }

    /**
     * 用于dp -> px的转换
     * @param dp dp数
     * @return px数
     */
    public final int dp2px(int dp) {
        // Uses the system display density and truncates toward zero: 25 dp at density 2.75 gives
        // 68.75, which is returned as 68.
        float f = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dp * f);
    }


    public void setDialogListener(DialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    public final void bindViews(View root) {
        contentText = root.findViewById(R.id.content);
        progressBar = root.findViewById(R.id.loading_progress);
        indeterminateAnimation = root.findViewById(R.id.loading_progress_indeterminate);
        // One white color filter is applied through the wildcard key path "**", which matches
        // every layer, so the whole animation draws in white whatever its source colors.
        LottieValueCallback callback = new LottieValueCallback<>(new SimpleColorFilter(Color.WHITE));
        //根据路径修改动画颜色
        indeterminateAnimation.addValueCallback(new KeyPath("**"), LottieProperty.COLOR_FILTER, callback);
        icon = root.findViewById(R.id.icon);

        if (contentText != null) {
            // Null or empty content hides the text view entirely. The single-line and ellipsis
            // settings only apply when text is shown.
            if (!TextUtils.isEmpty(builder.content)) {
                contentText.setText(builder.content);
                contentText.setSingleLine(builder.singleLineText);
                contentText.setEllipsize(builder.ellipsizeText);
                contentText.setVisibility(View.VISIBLE);
            } else {
                contentText.setVisibility(View.GONE);
            }
        }

        // Picks the initial mode from the builder; later calls to setIndeterminate can switch
        // modes at runtime.
        setIndeterminate(builder.indeterminate);
    }

    /**
     * 根据标志位切换动画或进度条
     * @param indeterminate true:显示动画，false:显示进度条
     */
    public void setIndeterminate(boolean indeterminate) {
        // Does nothing until onCreateView has bound both views. Pausing the animation in the
        // determinate branch keeps the hidden animation from running.
        if (progressBar != null && indeterminateAnimation != null) {
            if (indeterminate) {
                progressBar.setVisibility(View.GONE);
                indeterminateAnimation.setVisibility(View.VISIBLE);
                indeterminateAnimation.playAnimation();
            } else {
                progressBar.setVisibility(View.VISIBLE);
                indeterminateAnimation.setVisibility(View.GONE);
                indeterminateAnimation.pauseAnimation();
            }
        }
    }

    /**
     * 根据比例，设置进度
     * @param ratio 进度的比例，表示为0到1的浮点数，当等于或者大于1的时候，Dialog直接消失
     */
    public void setProgress(float ratio) {
        if (progressBar != null) {
            // The ratio is scaled to a whole percent by truncation, so 0.456 becomes 45. Values
            // are not clamped here.
            progressBar.setProgress((int) (100 * ratio));
        }

        // This check runs even when the progress bar is not bound, so a ratio of 1 or more
        // dismisses the dialog in either mode.
        if (ratio >= 1f) {
            hide();
        }
    }

    /**
     * 改变Dialog上的contentText文字
     * @param content 传入的文字
     */
    public void setContent(String content) {
        if (contentText != null) {
            contentText.setText(content);
        }
    }

    /**
     * 执行显示Loading在屏幕上
     * @param activity 当前操作的Activity
     * @param tag tag标签
     */
    public void showLoading(FragmentActivity activity, String tag) {
        // A finishing activity gets no dialog, and the call returns silently.
        if (activity.isFinishing()) {
            return;
        }
        try{
            // A null or empty tag falls back to a shared default tag. Exceptions from show are
            // logged instead of thrown.
            if (TextUtils.isEmpty(tag)) {
                tag = "common_progress_loading";
            }
            show(activity.getSupportFragmentManager(), tag);
        }catch (Exception e){
            MLog.error("ProgressLoadingDialog","loading dialog show failed:" + e);
        }
    }
}
