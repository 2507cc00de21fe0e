package com.yy.mobile.stuckminor.loopermintor;

/**
 * Told by LooperLoggerEx when a Looper message starts and when it ends (times in ms).
 */
public interface MsgExcuteListener {

	void start(String msg, long rtime, long cTime);

	void end(String msg, long rtime, long cTime, long consumeRTime, long consumeCTime);
}
