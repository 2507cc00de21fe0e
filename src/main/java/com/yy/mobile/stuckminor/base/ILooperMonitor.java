package com.yy.mobile.stuckminor.base;

import android.content.Context;

/**
 * Watches one thread's Looper: each message it runs is timed and reported to the message
 * listener; a message still running after the ANR timeout is reported with the threads' stacks.
 */
public interface ILooperMonitor {

	void setMsgListener(IMsgListener msgLis);

	void start();

	void stop();

	void setANRListener(Context cxt, IANRListener anrLis);

	void setANRListener(Context cxt, IANRListener anrLis, long timeOut);

	void setANRListener(Context cxt, IANRListener anrLis, long timeOut, Thread t);
}
