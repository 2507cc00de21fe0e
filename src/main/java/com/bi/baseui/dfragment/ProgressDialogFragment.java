/*
 * Shows a progress dialog with a tip text taken from a ProgressDFContentStyle in the arguments,
 * keyed by its TAG. onCreateView builds the window and applies the cancel flags. onDismiss fires
 * the public dismissListener once and clears it, and onDestroy clears it too, so a late dismissal
 * finds nothing to call. show adds the fragment through its own transaction committed with state
 * loss allowed.
 */
package com.bi.baseui.dfragment;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bi.baseui.R;

import com.trello.rxlifecycle2.components.support.RxAppCompatDialogFragment;

/**
 * 通用进度条Dialog Fragment
 */
public class ProgressDialogFragment extends RxAppCompatDialogFragment {
    /**
     * Adds only a tip text to the base flags; onCreateView shows it in tipView.
     */
    public static class ProgressDFContentStyle extends DFContentStyle {
        public static final String TAG = "ProgressDFContentStyle";

        public String tip;

        public ProgressDFContentStyle(String tip, boolean cancelable, boolean outsideCancelable) {
            super(cancelable, outsideCancelable);
            this.tip = tip;
        }
    }

    /**
     * Bound in onCreateView; no method here clears them when the view is destroyed.
     */
    public ProgressBar progressBar;
    public TextView tipView;

    /**
     * Called by onDismiss at most once per assignment, because it is nulled after use.
     */
    public DismissListener dismissListener = null;

    public interface DismissListener {
        void onDismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = inflater.inflate(R.layout.df_progress, container, false);
        progressBar = (ProgressBar) view.findViewById(R.id.pb_loading);
        tipView = (TextView) view.findViewById(R.id.tv_tip);

        // The arguments must hold a ProgressDFContentStyle under ProgressDFContentStyle.TAG, or
        // this line throws.
        ProgressDFContentStyle contentStyle = (ProgressDFContentStyle) getArguments().getSerializable(ProgressDFContentStyle.TAG);
        tipView.setText(contentStyle.tip);
        // If outsideCancelable is true, this call also makes the dialog cancelable, so the
        // requested cancelable setting is applied after it.
        getDialog().setCanceledOnTouchOutside(contentStyle.outsideCancelable);
        setCancelable(contentStyle.cancelable);

        return view;
    }

    @Override
    public void onDestroy() {
        dismissListener = null;
        super.onDestroy();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The callback runs before super.onDismiss and is then cleared, so a repeated dismissal
        // does not call it twice.
        if (dismissListener != null) {
            dismissListener.onDismiss();
            dismissListener = null;
        }
        super.onDismiss(dialog);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction tr = manager.beginTransaction();
        tr.add(this, tag);
        tr.commitAllowingStateLoss();

    }
}
