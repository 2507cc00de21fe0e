/*
 * Measures a view's frame rate between a start call and an end call that share a name. startCalFPS
 * attaches a pre-draw listener that counts draw passes and stamps the start time. endCalFPS
 * detaches the listener, drops the entry and divides the count by the elapsed seconds. The entries
 * live in one static map that all callers share and that is edited under the class lock.
 */
package com.yy.mobile.stuckminor;

import android.view.View;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class FPSCal {

	public static HashMap<String, FPSInfo> mFPSInfoMap = new HashMap<String, FPSCal.FPSInfo>();

	/**
	 * Returns -1 when no measurement is running at all, and 0 for a blank or unknown name.
	 */
	public static int endCalFPS(String calName) {
		if (mFPSInfoMap.size() <= 0) {
			return -1;
		}
		if (calName == null || calName.trim().length() == 0) {
			return 0;
		}
		synchronized (FPSCal.class) {
			FPSInfo fpsInfo = mFPSInfoMap.get(calName);
			if (fpsInfo == null) {
				return 0;
			}
			fpsInfo.removeObserver();
			mFPSInfoMap.remove(calName);
			return fpsInfo.fps();
		}
	}

	public static void startCalFPS(String calName, View testView) {
		if (calName == null || calName.trim().length() == 0) {
			return;
		}
		if (testView == null) {
			return;
		}

		synchronized (FPSCal.class) {
			// 当前名字的信息已经添加，
			if (mFPSInfoMap.get(calName) != null) {
				return;
			}
		}

		// The listener is attached outside the lock. The second check below detaches it again if
		// another caller registered the same name meanwhile, so the first registration wins.
		FPSInfo fpsInfo = new FPSInfo();
		fpsInfo.setView(testView);
		synchronized (FPSCal.class) {
			if (mFPSInfoMap.get(calName) != null) {
				fpsInfo.removeObserver();
				return;
			}
			mFPSInfoMap.put(calName, fpsInfo);
		}
	}

	private static class FPSInfo {
		public WeakReference<View> mView;
		public ViewTreeObserver.OnPreDrawListener mLis;
		public long mTotalFrame;
		public long mStartTime;

		public int fps() {
			// Example: 120 pre-draw passes over 2000 ms give 120 / 2.0 = 60. Results at or below
			// zero become 0.
			float times = (System.currentTimeMillis() - mStartTime) / 1000.0f;
			int fps = (int) (mTotalFrame / times);
			return fps <= 0 ? 0 : fps;
		}

		public void removeObserver() {
			if (mView == null || mLis == null) {
				return;
			}

			View view = mView.get();
			if (view == null) {
				return;
			}

			ViewTreeObserver observer = view.getViewTreeObserver();
			observer.removeOnPreDrawListener(mLis);
		}

		public void setView(View view) {
			if (view == null) {
				return;
			}
			mView = new WeakReference<View>(view);

			mLis = new ViewTreeObserver.OnPreDrawListener() {

				@Override
				public boolean onPreDraw() {
					mTotalFrame++;
					return true;
				}
			};
			View view2 = mView.get();
			if (view2 != null) {
				ViewTreeObserver observer = view2.getViewTreeObserver();
				observer.addOnPreDrawListener(mLis);
			}
			mStartTime = System.currentTimeMillis();
		}
	}
}
