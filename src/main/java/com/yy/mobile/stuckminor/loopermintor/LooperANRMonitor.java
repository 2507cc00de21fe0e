/*
 * Watchdog that reports a looper message running longer than a timeout. start runs as each message
 * begins and posts a delayed dump task on a private background handler thread; end cancels that
 * task. If the task fires, it collects stack traces of the monitored thread, or of all threads
 * when none was given, prefixes the free memory in megabytes and hands the text to the listener
 * through mHandler. mMsgFinished is volatile because the looper thread writes it and the
 * background thread reads it.
 */
package com.yy.mobile.stuckminor.loopermintor;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

import com.yy.mobile.stuckminor.base.IANRListener;

import java.util.Map;

public class LooperANRMonitor implements MsgExcuteListener {

	public IANRListener mANRLis;
	public Context mContext;
	public long mTimeOutTime;
	public final Thread mMainThread;
	public final Thread mThread;
	public HandlerThread mAnrHandlerThread;
	public Handler mAnrHandler;
	public volatile boolean mMsgFinished = false;
	/**
	 * Bound to the looper of the thread that constructs this monitor. When that is also the
	 * monitored thread, the report arrives only after the blocked message returns.
	 */
	public Handler mHandler = new Handler();

	public LooperANRMonitor(Context context, long timeOutTime, Thread thread) {
		mContext = context;
		mTimeOutTime = timeOutTime;
		mThread = thread;
		mMainThread = Looper.getMainLooper().getThread();
		mAnrHandlerThread = new HandlerThread("ANR HANDLER THREAD", Process.THREAD_PRIORITY_BACKGROUND);
		mAnrHandlerThread.start();
		mAnrHandler = new Handler(mAnrHandlerThread.getLooper());
	}

	@Override
	public void end(String msg, long rtime, long cTime, long consumeRTime, long consumeCTime) {
		mMsgFinished = true;
		// Cancelling here stops a message that finished in time from being reported.
		mAnrHandler.removeCallbacks(mAnrRunnable);
	}

	@Override
	public void start(String msg, long rtime, long cTime) {
		mMsgFinished = false;
		// stop quit the handler thread; a restarted looper gets a new one.
		if (mAnrHandlerThread == null) {
			mAnrHandlerThread = new HandlerThread("ANR HANDLER THREAD", Process.THREAD_PRIORITY_BACKGROUND);
			mAnrHandlerThread.start();
			mAnrHandler = new Handler(mAnrHandlerThread.getLooper());
		}
		mAnrHandler.removeCallbacks(mAnrRunnable);
		mAnrHandler.postDelayed(mAnrRunnable, mTimeOutTime);
	}

	public void setANRListener(IANRListener lis) {
		mANRLis = lis;
	}

	public void stop() {
		mMsgFinished = true;
		mAnrHandler.removeCallbacks(mAnrRunnable);
		if (mAnrHandlerThread != null) {
			mAnrHandlerThread.quit();
			mAnrHandlerThread = null;
		}
	}

	public Runnable mAnrRunnable = new Runnable() {

		@Override
		public void run() {
			StringBuilder sb = new StringBuilder();
			// get monitored thread stack info, or all threads when none is set
			if (mThread != null) {
				StackTraceElement[] stackElements = mThread.getStackTrace();
				if (!dumpStackTraces(mThread, stackElements, sb)) {
					return;
				}
			} else {
				Map<Thread, StackTraceElement[]> stackMap = Thread.getAllStackTraces();
				for (Map.Entry<Thread, StackTraceElement[]> entry : stackMap.entrySet()) {
					if (!dumpStackTraces(entry.getKey(), entry.getValue(), sb)) {
						return;
					}
				}
			}

			// Checked after the slow stack dump, so a message that finished during the dump
			// produces no report.
			if (mMsgFinished) {
				return;
			}

			final StringBuilder fsb = sb;
			fsb.insert(0, "FreeMem:" + getFreeMemory() + "\n");
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					if (mANRLis != null && fsb.length() > 0) {
						mANRLis.anrStack(fsb.toString());
					}
				}
			});
		}
	};

	/*
	 * Appends the thread's stack to sb.
	 * @return false if the monitored main thread is idle waiting in nativePollOnce, true otherwise.
	 */
	private boolean dumpStackTraces(Thread key, StackTraceElement[] stackElements, StringBuilder sb) {
		sb.append(key.getName() + " " + key.getPriority() + " " + key.getState() + "\n");
		int pos = 0;
		for (StackTraceElement ste : stackElements) {
			String ele = ste.toString();
			// 判断是否有进入wait的start
			if (mThread == mMainThread && pos == 0 && "android.os.MessageQueue.nativePollOnce(Native Method)".equals(ele)) {
				return false;
			}
			sb.append("  at " + ele + "\n");
			pos++;
		}
		sb.append("\n");
		return true;
	}

	/**
	 * 获取当前可用内存大小，兼容异常情况
	 * 
	 * @return 单位：兆
	 */
	private long getFreeMemory() {
		if (mContext == null) {
			return 0;
		}
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		activityManager.getMemoryInfo(mi);
		// Converts bytes to MiB: 524288000 available bytes give 500.
		long availableMegs = mi.availMem / 1048576L;
		return availableMegs;
	}

}
