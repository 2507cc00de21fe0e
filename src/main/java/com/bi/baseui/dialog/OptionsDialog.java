/*
 * Shows a full-width list of choices at the bottom of the screen, with an optional title and a
 * cancel row. Setup follows LoadingDialog: a Serializable Builder in the arguments is loaded in
 * onCreate and drives the style, full-screen flags, texts and outside-touch cancelling. The caller
 * fills the public options list before the view is built, and bindViews then turns each Option
 * into a tappable row followed by a divider. A tap on an option or on cancel runs its callback
 * first and then dismisses through dismissSafely, which leads to onDismiss and the
 * dismissListener.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.fragment.app.DialogFragment;

import com.bi.baseui.R;

import java.io.Serializable;
import java.util.List;

public class OptionsDialog extends DialogFragment {

    /**
     * Dismiss Callback
     */
    public interface DismissListener {
        /**
         * dismiss callback
         */
        void onDismiss();
    }

    /**
     * Cancel Callback
     */
    public interface CancelListener {
        /**
         * cancel callback
         */
        void onCancel();
    }

    /**
     * Serializable for the arguments Bundle. A null or empty title hides the title view, and a
     * null or empty cancel keeps the layout's cancel text.
     */
    public static class Builder implements Serializable {

        public int styleId;
        /**
         * Passed to setCanceledOnTouchOutside in onStart, so unlike in LoadingDialog it affects
         * only outside taps, not the back key.
         */
        public boolean canceledOnTouchOutside = true;
        public boolean showFullScreen;

        public String title;
        public String cancel;

        public OptionsDialog build() {
            return OptionsDialog.create(this);
        }

        public Builder cancelText(String text) {
            this.cancel = text;
            return this;
        }

        public Builder title(String text) {
            this.title = text;
            return this;
        }

        public Builder canceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder showFullScreen(boolean showFullScreen) {
            this.showFullScreen = showFullScreen;
            return this;
        }

        /**
         * @param styleId style id
         * @return {@link OptionsDialog.Builder}
         */
        public Builder style(@StyleRes int styleId) {
            this.styleId = styleId;
            return this;
        }
    }

    private static final String ARG_BUILDER = "ARG_BUILDER";

    /**
     * cancelListener runs only for the cancel row, not for back-key or outside-touch cancelling.
     * dismissListener runs from onDismiss, including after an option or cancel tap.
     */
    public CancelListener cancelListener;
    public DismissListener dismissListener;

    public OptionsDialog.Builder builder;
    public TextView cancelView;
    public TextView titleView;
    public LinearLayout optionsLayout;

    /**
     * Must be set before onCreateView, because bindViews reads it once and later changes to the
     * list are not shown. It is not in the arguments, so it is lost if the fragment is recreated.
     */
    public List<Option> options;

    /**
     * Create a new instance of OptionsDialog, providing the builder
     * as an argument.
     */
    public static OptionsDialog create(OptionsDialog.Builder builder) {
        return OptionsDialog.newInstance(builder);
    }

    /**
     * Create a new instance of OptionsDialog, providing the builder
     * as an argument.
     */
    public static OptionsDialog newInstance(OptionsDialog.Builder builder) {
        OptionsDialog dialogFm = new OptionsDialog();
        // Supply builder as an argument.
        Bundle args = new Bundle();
        args.putSerializable(ARG_BUILDER, builder);
        dialogFm.setArguments(args);
        return dialogFm;
    }

    public final int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Exceptions from dismiss, such as IllegalStateException after the host saved its state, are
     * printed instead of thrown, so a click handler does not throw from here.
     */
    public void dismissSafely() {
        try {
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public final void loadBuilder() {
        // Needs arguments from newInstance; a bare OptionsDialog has none and fails here.
        builder = (OptionsDialog.Builder) getArguments().getSerializable(ARG_BUILDER);
    }

    public final void applyStyle() {
        if (builder.styleId != 0) {
            setStyle(DialogFragment.STYLE_NO_TITLE, builder.styleId);
        } else {
            // Without a chosen style, this dialog also falls back to R.style.LoadingDialog.
            setStyle(DialogFragment.STYLE_NO_TITLE, R.style.LoadingDialog);
        }
    }

    /**
     * Uses the same flags as LoadingDialog.applyFullScreen, but here it is called only from
     * onCreateView, not again in onStart.
     */
    public final void applyFullScreen() {
        if (getDialog() != null
                && getDialog().getWindow() != null) {
            if (builder.showFullScreen) {
                // the following is use for hide the navigation and status bar.
                final int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
                getDialog().getWindow().setFlags(flag, flag);
                // which layout state we would like to use
                int mNavigationStatusSticky =
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY // immersive sticky mode
                        ;

                // commit
                getDialog().getWindow().getDecorView().setSystemUiVisibility(mNavigationStatusSticky);
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        if (getDialog() == null) {
            onGetLayoutInflater(savedInstanceState);
        }

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadBuilder();
        applyStyle();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        applyFullScreen();

        View layout = inflater.inflate(R.layout.layout_popup_option_dialog, container, false);
        if (getDialog() != null && getDialog().getWindow() != null) {
            // Sets the enter and exit animation style on the window attributes before onStart
            // shows the dialog.
            getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        }
        bindViews(layout);
        return layout;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    @Override
    public void onStart() {
        // -1 is MATCH_PARENT and -2 is WRAP_CONTENT, so the window spans the screen width, is as
        // tall as its rows and sits at the bottom. These calls run after super.onStart, which
        // shows the dialog.
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            if (dialog.getWindow() != null) {
                dialog.getWindow().setLayout(-1, -2);
                dialog.getWindow().setGravity(Gravity.BOTTOM);
            }
            // whether click-outside-dialog is able to dismiss dialog
            dialog.setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
        }
    }

    public final void bindViews(View layout) {
        cancelView = layout.findViewById(R.id.tv_cancel);
        optionsLayout = layout.findViewById(R.id.layout_option);
        titleView = layout.findViewById(R.id.tv_title);
        
        if (!TextUtils.isEmpty(builder.cancel)) {
            cancelView.setText(builder.cancel);
        }

        // Uses dismiss rather than cancel, so this row does not trigger DialogFragment.onCancel;
        // the dismissListener still runs through onDismiss.
        cancelView.setOnClickListener(v -> {
            if (cancelListener != null) {
                cancelListener.onCancel();
            }

            dismissSafely();
        });

        // A null list shows only the title and the cancel row. Otherwise options are added in list
        // order.
        if (options != null) {
            for (Option option : options) {
                addOption(option);
            }
        }

        // An empty title hides the view with GONE, so it takes no space.
        if (!TextUtils.isEmpty(builder.title)) {
            titleView.setText(builder.title);
        } else {
            titleView.setVisibility(View.GONE);
        }
    }

    /**
     * Needs optionsLayout to be bound by bindViews first. Each call appends two children, the row
     * and a divider, so 3 options give 6 children, with a divider after the last one too.
     */
    public final void addOption(Option option) {
        // The option's listener may be null; the dialog is dismissed either way.
        View.OnClickListener onClickListener = v -> {
            if (option.listener != null) {
                option.listener.onClick();
            }

            dismissSafely();
        };

        TextView optionView = new TextView(getContext());
        // Rows are full width and 48 dp high, which is 96 px at density 2. Highlighted options get
        // a different text color from the rest.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(48));
        optionView.setGravity(Gravity.CENTER);
        optionView.setText(option.title);
        optionView.setTextColor(option.isHighLight ? 0xfffd3d66 : 0xff111111);
        optionView.setOnClickListener(onClickListener);

        View line = new View(getContext());
        // The divider is 1 dp high and as wide as the layout.
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(1));
        line.setBackgroundColor(0xfff8f8f8);

        optionsLayout.addView(optionView, lp);
        optionsLayout.addView(line, lp1);
    }
}
