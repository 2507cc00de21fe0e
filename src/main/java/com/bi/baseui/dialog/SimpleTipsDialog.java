/*
 * Shows a short text tip as a full-width strip at the top of the screen, configured by a
 * Serializable Builder passed through the fragment arguments. onCreate loads the builder and fixes
 * the style. onCreateView inflates either a caller-supplied layout or the default one, then fills
 * in the text and background color. onStart sets the strip's height, top gravity and non-focusable
 * window. On dismiss it disposes any attached RxJava disposable and notifies an optional listener.
 */
package com.bi.baseui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.fragment.app.DialogFragment;

import com.bi.baseui.R;
import com.yy.mobile.util.log.MLog;

import java.io.Serializable;

/**
 * 顶部显示的简单文字提示框
 */
public class SimpleTipsDialog extends DialogFragment {

    public Builder builder;
    public TextView label;
    public DialogListener dialogListener;
    /**
     * Set by callers; onDismiss disposes it so that any subscription tied to this tip stops when
     * the tip goes away.
     */
    public io.reactivex.disposables.Disposable disposable;


    public interface DialogListener extends Serializable {
        void onDismiss();
    }
    /**
     * Create SimpleTipsDialog.
     * @param builder builder.
     * @return SimpleTipsDialog.
     */
    public static SimpleTipsDialog create(Builder builder) {
        return newInstance(builder);
    }

    public static SimpleTipsDialog newInstance(Builder builder) {
        MLog.info("SimpeTipsDialog", "newInstance，" + builder);

        SimpleTipsDialog fragment = new SimpleTipsDialog();
        Bundle args = new Bundle();
        args.putSerializable("ARG_BUILDER", builder);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Create the dialog early if it does not exist yet
        if (getDialog() == null) {
            // Builds the Dialog early through DialogFragment's onGetLayoutInflater, so the window
            // exists before the superclass step.
            onGetLayoutInflater(savedInstanceState);
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadBuilder();
        applyStyle();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        applyFullScreen();
        View root;
        // Any positive layoutId replaces the default layout. The replacement must still contain
        // views with the ids label and parent, because bindViews looks both up and uses them.
        if (builder.layoutId > 0) {
            root = inflater.inflate(builder.layoutId, container, false);
        } else {
            root = inflater.inflate(R.layout.dialog_simple_text, container, false);
        }
        if (getDialog() != null && getDialog().getWindow() != null) {
            // The top-down window animation is set only if the Dialog already exists when the view
            // is created.
            getDialog().getWindow().getAttributes().windowAnimations = R.style.UpToDownAnimation;
        }
        bindViews(root);
        return root;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (disposable != null) {
            disposable.dispose();
        }
        if (dialogListener != null) {
            dialogListener.onDismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {
            if (dialog.getWindow() != null) {
                // Any non-positive height, including the default of -1, falls back to 25 dp, and
                // the width always spans the screen. For example, 40 dp at density 2.0 gives 80
                // px.
                if (builder.dialogDpHeight > 0) {
                    dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, dp2px(builder.dialogDpHeight));
                } else {
                    dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, dp2px(25));
                }
                // FLAG_NOT_FOCUSABLE keeps key input with the window underneath, and TOP gravity
                // pins the strip to the top edge.
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                dialog.getWindow().setGravity(Gravity.TOP);
            }
            // The builder's canceledOnTouchOutside value is what gets passed to setCancelable
            // here.
            dialog.setCancelable(builder.canceledOnTouchOutside);
        }
    }

    public final void applyStyle() {
        // The style is fixed to no frame with the library's SimpleDialog theme, and the builder
        // offers no override.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.SimpleDialog);
    }

    public final void applyFullScreen() {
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

    public final void loadBuilder() {
        builder = (Builder) getArguments().getSerializable("ARG_BUILDER");
        MLog.info("SimpeTipsDialog", "builder: " + builder);
    }

    public final void bindViews(View root) {
        label = root.findViewById(R.id.label);
        // Empty or null content keeps whatever text the layout itself defines.
        if (!TextUtils.isEmpty(builder.content)) {
            label.setText(builder.content);
        }
        View parent = root.findViewById(R.id.parent);
        // -1 is the unset marker, and as a color int -1 is opaque white. That exact color is
        // therefore treated as unset, and the layout background stays.
        if (builder.backGroundColor != -1) {
            parent.setBackgroundColor(builder.backGroundColor);
        }

    }


    /**
     * Serializable so it can be stored as a fragment argument. A value of -1 marks
     * backGroundColor, dialogDpHeight and layoutId as unset, but the checks differ: the color is
     * compared with -1, while height and layout must be greater than zero to be used.
     */
    public static class Builder  implements Serializable {


        public boolean canceledOnTouchOutside = true;        // 弹框是否可取消
        public @ColorInt int backGroundColor = -1;
        public int dialogDpHeight = -1;
        public boolean showFullScreen;
        public int layoutId = -1;
        public String content;




        /**
         * 弹框是否可取消
         * @param canceledOnTouchOutside  弹框是否可取消
         * @return Builder的实例
         */
        public Builder canceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        /**
         * 设置背景的颜色
         * @param backGroundColor 背景颜色
         * @return Builder的实例
         */
        public Builder backGroundColor(int backGroundColor) {
            this.backGroundColor = backGroundColor;
            return this;
        }

        /**
         * 设置弹框的高度，单位dp
         * @param dialogDpHeight 高度(dp)
         * @return Builder的实例
         */
        public Builder dialogDpHeight(int dialogDpHeight) {
            this.dialogDpHeight = dialogDpHeight;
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
         * 设置弹框的文字
         * @param content 弹框的文字
         * @return Builder的实例
         */
        public Builder text(String content) {
            this.content = content;
            return this;
        }

        /**
         * 设置弹框的内容布局的layoutID，如果不传那么默认区XML的textview
         * @param layoutId layout的Id
         * @return Builder的实例
         */
        public Builder layoutId(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        /**
         * 执行创建Dialog
         * @return SimpleTipsDialog 实例
         */
        public SimpleTipsDialog build() {
            return SimpleTipsDialog.create(this);
        }
    }


    /**
     * 用于dp -> px的转换
     * @param dp dp数
     * @return px数
     */
    public final int dp2px(int dp) {
        // Truncates like the loading dialog's conversion: 25 dp at density 2.75 gives 68 px.
        float f = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dp * f);
    }
}
