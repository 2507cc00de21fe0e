/*
 * Ties the pieces together for one thread's Looper. A LooperLoggerEx printer fans message start
 * and end events out to a statistics listener, which is always registered, and to an optional ANR
 * watchdog. start installs the printer on the Looper captured at construction, and stop removes it
 * and halts the watchdog.
 */
package com.yy.mobile.stuckminor.loopermintor;

import android.content.Context;
import android.os.Looper;

import com.yy.mobile.stuckminor.base.IANRListener;
import com.yy.mobile.stuckminor.base.ILooperMonitor;
import com.yy.mobile.stuckminor.base.IMsgListener;

public final class LooperMonitor implements ILooperMonitor {
	public Looper mLooper;
	public LooperLoggerEx mPrinter;
	public LooperMsgMitor mStatsPA;
	public LooperANRMonitor mANRPA;

	public LooperMonitor() {
		// Captures the constructing thread's looper, so the object must be created on a looper
		// thread before start is used.
		mLooper = Looper.myLooper();
		mPrinter = new LooperLoggerEx();
		mStatsPA = new LooperMsgMitor();
		mPrinter.registerMsgExcuteListener(mStatsPA);
	}

	/** 
	 * @see com.yy.mobile.stuckminor.base.ILooperMonitor#setMsgListener(com.yy.mobile.stuckminor.base.IMsgListener)
	 */
	@Override
	public void setMsgListener(IMsgListener msgLis) {
		mStatsPA.setMsgListener(msgLis);
	}

	/** 
	 * @see com.yy.mobile.stuckminor.base.ILooperMonitor#start()
	 */
	@Override
	public void start() {
		// A Looper holds a single message printer, so this replaces any printer already set on it.
		mLooper.setMessageLogging(mPrinter);
	}

	/** 
	 * @see com.yy.mobile.stuckminor.base.ILooperMonitor#stop()
	 */
	@Override
	public void stop() {
		mLooper.setMessageLogging(null);
		if (mANRPA != null) {
			mANRPA.stop();
		}
	}

	/** 
	 * @see com.yy.mobile.stuckminor.base.ILooperMonitor#setANRListener(android.content.Context, com.yy.mobile.stuckminor.base.IANRListener)
	 */
	@Override
	public void setANRListener(Context cxt, IANRListener anrLis) {
		setANRListener(cxt, anrLis, 2000);
	}

	/** 
	 * @see com.yy.mobile.stuckminor.base.ILooperMonitor#setANRListener(android.content.Context, com.yy.mobile.stuckminor.base.IANRListener, long)
	 */
	@Override
	public void setANRListener(Context cxt, IANRListener anrLis, long timeOut) {
		setANRListener(cxt, anrLis, timeOut, null);
	}

	/** 
	 * @see com.yy.mobile.stuckminor.base.ILooperMonitor#setANRListener(android.content.Context, com.yy.mobile.stuckminor.base.IANRListener, long, java.lang.Thread)
	 */
	@Override
	public void setANRListener(Context cxt, IANRListener anrLis, long timeOut, Thread t) {
		// A null listener detaches and drops the watchdog. Otherwise the watchdog is created once,
		// and later calls only swap the listener while keeping the first timeout and thread.
		if (anrLis == null) {
			if (mANRPA != null) {
				mANRPA.setANRListener(anrLis);
				mPrinter.unregisterMsgExcuteListener(mANRPA);
			}
			mANRPA = null;
		} else {
			if (mANRPA == null) {
				mANRPA = new LooperANRMonitor(cxt, timeOut, t);
				mANRPA.setANRListener(anrLis);
				mPrinter.registerMsgExcuteListener(mANRPA);
			} else {
				mANRPA.setANRListener(anrLis);
			}
		}
	}

}
