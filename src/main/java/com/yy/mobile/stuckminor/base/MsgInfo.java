package com.yy.mobile.stuckminor.base;

/**
 * One slow Looper message as parsed from the looper's log line, with its real and CPU times (ms).
 */
public class MsgInfo {

	public String mMsgID;
	public String mTarget;
	public String mCallback;
	public long mConsumeRealTime;
	public long mConsumeCPUTime;

	public void setMsgID(String msgID) {
		mMsgID = msgID;
	}

	public void setTarget(String target) {
		mTarget = target;
	}

	public void setCallback(String callback) {
		mCallback = callback;
	}

	public void setConsumeRealTime(long consumeRealTime) {
		mConsumeRealTime = consumeRealTime;
	}

	public void setConsumeCPUTime(long consumeCPUTime) {
		mConsumeCPUTime = consumeCPUTime;
	}

	@Override
	public String toString() {
		return "MsgInfo{id=" + mMsgID + ", target=" + mTarget + ", callback=" + mCallback
				+ ", realTime=" + mConsumeRealTime + ", cpuTime=" + mConsumeCPUTime + "}";
	}
}
