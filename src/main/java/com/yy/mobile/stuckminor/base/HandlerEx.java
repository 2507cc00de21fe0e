/*
 * Handler that carries a caller-supplied name, shown by toString, and passes each constructor's
 * looper and callback straight to Handler; constructors without a looper bind to the creating
 * thread's looper.
 */
package com.yy.mobile.stuckminor.base;

import android.os.Handler;
import android.os.Looper;

public class HandlerEx extends Handler {

	public String mName;

	public HandlerEx(String name) {
		super();
		setName(name);
	}

	public HandlerEx(String name, Callback callback) {
		super(callback);
		setName(name);
	}

	public HandlerEx(String name, Looper looper) {
		super(looper);
		setName(name);
	}

	public HandlerEx(String name, Looper looper, Callback callback) {
		super(looper, callback);
		setName(name);
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	@Override
	public String toString() {
		return "HandlerEx (" + mName + ") {}";
	}
}
