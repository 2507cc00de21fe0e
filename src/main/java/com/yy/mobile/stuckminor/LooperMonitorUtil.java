/*
 * Keeps one looper monitor per thread in a ThreadLocal, so every call acts on the calling thread's
 * monitor. start creates that monitor, wires the ANR and message listeners with a 5000 ms timeout
 * and the calling thread as the one to dump, then hooks its Looper. pause unhooks the monitor but
 * keeps the instance, while stop also discards it.
 */
package com.yy.mobile.stuckminor;

import android.content.Context;

import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.stuckminor.base.IANRListener;
import com.yy.mobile.stuckminor.base.ILooperMonitor;
import com.yy.mobile.stuckminor.base.IMsgListener;
import com.yy.mobile.stuckminor.loopermintor.LooperMonitor;

public class LooperMonitorUtil {
	public static final ThreadLocal<ILooperMonitor> sThreadLocal = new ThreadLocal<ILooperMonitor>();

	public static final int TYPE_BASE_ANALYZER = 0;
	public static final long ANR_TIME_OUT = 5000L;

	public static ILooperMonitor getInstance() {
		return getInstance(TYPE_BASE_ANALYZER);
	}

	public static void pause() {
		ILooperMonitor lpa = sThreadLocal.get();
		if (lpa == null) {
			return;
		}
		lpa.stop();
	}

	public static void setAnrListener(IANRListener lis) {
		ILooperMonitor lpa = sThreadLocal.get();
		if (lpa == null) {
			return;
		}
		lpa.setANRListener(BasicConfig.getInstance().getAppContext(), lis,
				ANR_TIME_OUT, Thread.currentThread());
	}

	public static void setMsgListener(IMsgListener lis) {
		ILooperMonitor lpa = sThreadLocal.get();
		if (lpa == null) {
			return;
		}
		lpa.setMsgListener(lis);
	}

	/**
	 * Must run on a thread that has a Looper, because the new monitor captures Looper.myLooper()
	 * and start installs a printer on it.
	 */
	public static void start(Context cxt, IANRListener anrLis, IMsgListener msgLis) {
		ILooperMonitor lpa = getInstance();
		lpa.setANRListener(cxt, anrLis, ANR_TIME_OUT, Thread.currentThread());
		lpa.setMsgListener(msgLis);
		lpa.start();
	}

	public static void stop() {
		ILooperMonitor lpa = sThreadLocal.get();
		if (lpa == null) {
			return;
		}
		lpa.stop();
		sThreadLocal.remove();
	}

	/**
	 * Type 0 is the only known type; any other type returns null.
	 */
	public static ILooperMonitor getInstance(int type) {
		switch (type) {
		case TYPE_BASE_ANALYZER:
			ILooperMonitor baseLp = sThreadLocal.get();
			if (baseLp == null) {
				baseLp = new LooperMonitor();
				sThreadLocal.set(baseLp);
			}
			return baseLp;
		default:
			break;
		}
		return null;
	}
}
