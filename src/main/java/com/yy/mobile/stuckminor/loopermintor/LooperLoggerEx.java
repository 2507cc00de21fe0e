/*
 * Printer installed on a Looper that turns the Looper's dispatch log lines into events. A line
 * starting with '>' marks a message starting, and a line starting with '<' marks its finish. At
 * the start it stamps wall-clock time and thread CPU time, and at the finish it passes both
 * durations to every registered listener.
 */
package com.yy.mobile.stuckminor.loopermintor;

import android.os.SystemClock;
import android.util.Printer;

import java.util.Vector;

public class LooperLoggerEx implements Printer {
	public static final String START_TAG = ">";
	public static final String FINISH_TAG = "<";
	public String mStartLog = null;
	public long mStartRtime = -1;
	public long mStartCtime = -1;
	public long mInterval;
	public boolean mHasStartLog = false;
	public Vector<MsgExcuteListener> mMsgExcuteListeners = new Vector<MsgExcuteListener>();

	@Override
	public void println(String log) {
		if (log.startsWith(START_TAG)) {
			mStartRtime = SystemClock.elapsedRealtime();
			mStartCtime = SystemClock.currentThreadTimeMillis();
			mStartLog = log;
			mHasStartLog = true;

			for (MsgExcuteListener le : mMsgExcuteListeners) {
				le.start(mStartLog, mStartRtime, mStartCtime);
			}
		} else if (mHasStartLog && log.startsWith(FINISH_TAG)) {
			mHasStartLog = false;

			long rTime = SystemClock.elapsedRealtime() - mStartRtime;
			// End events go out only when the message ran longer than mInterval, which is 0 unless
			// set. Example: a start at 1000 and a finish at 1180 give 180 ms, which is reported
			// when mInterval is 100.
			if (rTime > mInterval) {
				long cTime = SystemClock.currentThreadTimeMillis() - mStartCtime;
				for (MsgExcuteListener le : mMsgExcuteListeners) {
					le.end(mStartLog, mStartRtime, mStartCtime, rTime, cTime);
				}
			}
		}
	}

	public void registerMsgExcuteListener(MsgExcuteListener excuteLis) {
		mMsgExcuteListeners.add(excuteLis);
	}

	public void setInterval(long interval) {
		mInterval = interval;
	}

	public void unregisterMsgExcuteListener(MsgExcuteListener excuteLis) {
		mMsgExcuteListeners.remove(excuteLis);
	}
}
