package com.yy.mobile.stuckminor.base;

/**
 * Told of each finished message: a slow one with its details, a quick one with its duration only.
 */
public interface IMsgListener {

	void onMsgFinished(MsgInfo msgInfo);

	void onMsgFinished(long consumeRealTime);
}
