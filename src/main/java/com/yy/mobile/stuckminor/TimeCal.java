/*
 * Measures elapsed wall-clock milliseconds between startCalTime and endCalTime for a given name.
 * It uses one static map that all instances share and that is guarded by the class lock.
 */
package com.yy.mobile.stuckminor;

import java.util.HashMap;

public class TimeCal {

	public static HashMap<String, TimeInfo> mTimeInfoMap = new HashMap<String, TimeCal.TimeInfo>();

	/**
	 * Blank or unknown names give 0.
	 */
	public long endCalTime(String calName) {
		if (calName == null || calName.trim().length() == 0) {
			return 0;
		}
		TimeInfo timeInfo = null;
		synchronized (TimeCal.class) {
			timeInfo = mTimeInfoMap.get(calName);
			if (timeInfo == null) {
				return 0;
			}
			mTimeInfoMap.remove(calName);
		}
		return timeInfo.consumeTime();
	}

	/**
	 * A second start for a name that is already running is ignored, so timing counts from the
	 * first start.
	 */
	public void startCalTime(String calName) {
		if (calName == null || calName.trim().length() == 0) {
			return;
		}

		TimeInfo timeInfo = null;
		synchronized (TimeCal.class) {
			timeInfo = mTimeInfoMap.get(calName);
			if (timeInfo != null) {
				return;
			}
			timeInfo = new TimeInfo();
			mTimeInfoMap.put(calName, timeInfo);
		}
		timeInfo.setStartTime(System.currentTimeMillis());
	}

	private static class TimeInfo {
		public long mStartTime;

		public long consumeTime() {
			return System.currentTimeMillis() - mStartTime;
		}

		public void setStartTime(long startTime) {
			mStartTime = startTime;
		}
	}
}
