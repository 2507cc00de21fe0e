/*
 * Shows a two-button confirm dialog whose message and button labels come from an
 * OkCancelFContentStyle stored in the fragment arguments under that class's TAG. onCreateView
 * configures the window, inflates the layout, fills the three text views and applies the cancel
 * flags. Each button calls the public listener field at most once, clears it, and then dismisses
 * with state loss allowed. onDestroyView drops the view references and the listener, so a caller
 * must set listener after creating the fragment and again if the view is rebuilt.
 */
package com.bi.baseui.dfragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bi.baseui.R;

import com.trello.rxlifecycle2.components.support.RxAppCompatDialogFragment;

/**
 * 通用Ok、Cancel Dialog Fragment
 */
public class OkCancelDialogFragment extends RxAppCompatDialogFragment {
    /**
     * Bound in onCreateView and set back to null in onDestroyView, so these are valid only while
     * the view exists.
     */
    public TextView messageView;
    public TextView okView;
    public TextView cancelView;
    /**
     * Set directly by the caller and may be null. Either button calls it and then clears it, so
     * one assignment yields at most one callback.
     */
    public ClickListener listener;

    /**
     * Dialog内容描述类
     */
    public static class OkCancelFContentStyle extends DFContentStyle {
        public static final String TAG = "OkCancelFContentStyle";

        public String tip;
        public String ok;
        public String cancel;

        /**
         * tip is the message and ok and cancel are the button labels; the two flags go to the base
         * class and are applied in onCreateView.
         */
        public OkCancelFContentStyle(String tip, String ok, String cancel, boolean cancelable, boolean outsideCancelable) {
            super(cancelable, outsideCancelable);
            this.tip = tip;
            this.ok = ok;
            this.cancel = cancel;
        }
    }

    /**
     * cancel() is called only by the cancel button. Closing by back key or outside touch calls
     * neither method.
     */
    public interface ClickListener {
        void onOk();

        void cancel();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The window is configured on each view creation, before the content is inflated: the
        // keyboard stays hidden and the title bar is removed.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Transparent, so only the layout's own background shows.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().setCanceledOnTouchOutside(true);
        View view = inflater.inflate(R.layout.df_ok_cancel, container, false);
        messageView = (TextView) view.findViewById(R.id.tv_message);
        cancelView = (TextView) view.findViewById(R.id.tv_cancel);
        okView = (TextView) view.findViewById(R.id.tv_ok);

        // Precondition: the arguments Bundle must hold an OkCancelFContentStyle under
        // OkCancelFContentStyle.TAG. With no arguments or another type here, this line throws.
        OkCancelFContentStyle contentStyle = (OkCancelFContentStyle) getArguments().getSerializable(OkCancelFContentStyle.TAG);
        messageView.setText(contentStyle.tip);
        cancelView.setText(contentStyle.cancel);
        okView.setText(contentStyle.ok);
        // setCanceledOnTouchOutside(true) also turns cancelable on, so the requested cancelable
        // setting is applied after it.
        getDialog().setCanceledOnTouchOutside(contentStyle.outsideCancelable);
        setCancelable(contentStyle.cancelable);

        // The callback runs first, then the dismissal. dismissAllowingStateLoss does not throw
        // when the host has already saved its state.
        cancelView.setOnClickListener(v -> {
            if (listener != null) {
                listener.cancel();
                listener = null;
            }
            dismissAllowingStateLoss();
        });

        okView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onOk();
                listener = null;
            }
            dismissAllowingStateLoss();
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        // Clearing the listener here means one listener assignment lasts for only one view
        // lifetime.
        messageView = null;
        okView = null;
        cancelView = null;
        listener = null;
        super.onDestroyView();
    }
}
