/*
 * Shows a progress dialog like ProgressDialogFragment and also starts a one-shot timer each time
 * its view is created; the timer's value goes to a TimeOutConsumer built around this fragment.
 * dismissReason records how the dialog is leaving: onCancel sets CANCEL, and onDismiss puts it
 * back to DEFAULT and drops the listener. TIMEOUT is never assigned inside this class. The static
 * getters and setters give outside code access to dismissReason and listener, returning the value
 * they read or store.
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
import com.trello.rxlifecycle2.android.FragmentEvent;

import app.ui.dialog.timeout.TimeOutConsumer;

import com.trello.rxlifecycle2.components.support.RxAppCompatDialogFragment;

import io.reactivex.Observable;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

public class TimeOutProgressDialogFragment extends RxAppCompatDialogFragment {

    public ProgressBar progressBar;
    public TextView tipView;
    /**
     * Kept as a field, unlike in ProgressDialogFragment, so the timeout length and flags stay
     * readable after onCreateView.
     */
    public TimeOutProgressDFContentStyle contentStyle;

	/**
	 * Cleared in onDismiss, so it must be set again for each showing. The static setListener
	 * writes this same field.
	 */
	public TimeOutProgressDialogFragment.TimeOutListener listener;

	public enum DismissReason {
		DEFAULT,
		TIMEOUT,
		CANCEL
	}

	/**
	 * Starts at DEFAULT and returns to DEFAULT on every dismissal.
	 */
	public DismissReason dismissReason = DismissReason.DEFAULT;

	public interface TimeOutListener {
		void onTimeOut(DismissReason reason);
	}

	public static class TimeOutProgressDFContentStyle extends DFContentStyle {
		public static final String TAG = "TimeOutProgressDFContentStyle";

		public String tip;
		/**
		 * Timer delay in milliseconds; for example, 15000 makes the timer fire 15 s after
		 * onCreateView.
		 */
		public long milliseconds;

		public TimeOutProgressDFContentStyle(String tip, boolean cancelable, boolean outsideCancelable,
											 long milliseconds) {
			super(cancelable, outsideCancelable);
			this.tip = tip;
			this.milliseconds = milliseconds;
		}
	}

	// Static accessors used by the timeout consumer
	public static DismissReason getDismissReason(TimeOutProgressDialogFragment fragment) {
		return fragment.dismissReason;
	}

	public static TimeOutProgressDialogFragment.TimeOutListener getListener(TimeOutProgressDialogFragment fragment) {
		return fragment.listener;
	}

	/**
	 * Returns the reason it stored, so a caller can assign it and use it in one expression.
	 */
	public static DismissReason setDismissReason(TimeOutProgressDialogFragment fragment, DismissReason reason) {
		fragment.dismissReason = reason;
		return reason;
	}

	public static TimeOutProgressDialogFragment.TimeOutListener setListener(TimeOutProgressDialogFragment fragment,
			TimeOutProgressDialogFragment.TimeOutListener listener) {
		fragment.listener = listener;
		return listener;
	}

	/**
	 * The reason is set after super.onCancel. A cancel is followed by a dismissal, and onDismiss
	 * resets the reason to DEFAULT, so CANCEL can be read only in between.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		dismissReason = DismissReason.CANCEL;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		View view = inflater.inflate(R.layout.df_progress, container, false);
		progressBar = (ProgressBar) view.findViewById(R.id.pb_loading);
		tipView = (TextView) view.findViewById(R.id.tv_tip);

        // The arguments must hold a TimeOutProgressDFContentStyle under its TAG, or this line
        // throws.
        contentStyle = (TimeOutProgressDFContentStyle) getArguments().getSerializable(TimeOutProgressDFContentStyle.TAG);
		tipView.setText(contentStyle.tip);
        getDialog().setCanceledOnTouchOutside(contentStyle.outsideCancelable);
	    // This is applied after setCanceledOnTouchOutside, which can turn cancelable on. The timer
	    // below starts on every view creation, so a rebuilt view restarts the full delay, and
	    // destroying the view disposes a pending timer before it fires.
	    setCancelable(contentStyle.cancelable);

		// fires once after the configured delay, bound to the view's lifecycle
		Observable.timer(contentStyle.milliseconds, TimeUnit.MILLISECONDS)
				.observeOn(AndroidSchedulers.mainThread())
				.compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
				.subscribe(new TimeOutConsumer(this));

		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	/**
	 * super runs first. Then the reason returns to DEFAULT and the listener is dropped, so neither
	 * carries over to a later showing.
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		dismissReason = DismissReason.DEFAULT;
		listener = null;
	}

	/**
	 * Same transaction as ProgressDialogFragment.show: commitAllowingStateLoss lets the dialog be
	 * shown after the host saved its state without throwing.
	 */
	@Override
	public void show(FragmentManager manager, String tag) {
		FragmentTransaction tr = manager.beginTransaction();
		tr.add(this, tag);
		tr.commitAllowingStateLoss();
	}
}
