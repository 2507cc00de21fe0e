package com.yy.mobile.stuckminor.loopermintor;

import android.util.Log;

import com.yy.mobile.stuckminor.base.IMsgListener;
import com.yy.mobile.stuckminor.base.MsgInfo;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;

public class LooperMsgMitor implements MsgExcuteListener {
	public IMsgListener mMsgLis;
	public String mLogFilePath;
	public BufferedOutputStream mBos;

	public void setMsgListener(IMsgListener msgLis) {
		mMsgLis = msgLis;
	}

	@Override
	public void start(String msg, long rtime, long ctime) {

	}

	@Override
	public void end(String msg, long rtime, long ctime, long consumeRTime, long consumeCTime) {
		if (mMsgLis == null) {
			return;
		}
		// Messages over 50 ms are parsed and reported in detail; faster ones report only their
		// duration.
		if (consumeRTime > 50) {
			MsgInfo msgInfo = getMsgInfo(msg, consumeRTime, consumeCTime);
			if (msgInfo != null) {
				// Lines go to the buffered stream opened by enableDumpToFile; write errors are
				// logged and the message is still reported.
				if (mLogFilePath != null) {
					try {
						mBos.write((msgInfo.toString() + "\n").getBytes());
						mBos.flush();
					} catch (Exception e) {
						Log.e("LooperMsgMitor", "Empty Catch on end", e);
					}
				}
				mMsgLis.onMsgFinished(msgInfo);
			}
		} else {
			mMsgLis.onMsgFinished(consumeRTime);
		}
	}

	/**
	 * Returns null for a null line or when parsing throws.
	 */
	public static MsgInfo getMsgInfo(String msg, long consumeRTime, long consumeCTime) {
		if (msg == null) {
			return null;
		}
		MsgInfo msgInfo = new MsgInfo();
		try {
			// For "Send (H) {1f} R: 7" the ID is "7", the target "H" and the callback " R: 7".
			msgInfo.setMsgID(getMsgID(msg));
			msgInfo.setTarget(getTarget(msg));
			msgInfo.setCallback(getCallBack(msg));
		} catch (Exception e) {
			Log.e("", "printStackTrace", e);
			return null;
		}

		msgInfo.setConsumeRealTime(consumeRTime);
		msgInfo.setConsumeCPUTime(consumeCTime);
		return msgInfo;
	}

	/**
	 * Returns the text after the last '}' of the looper log line, or an empty
	 * string if the line contains "null" or nothing follows the brace.
	 */
	public static String getCallBack(String msg) {
		String ret = "";
		if (msg.contains("null")) {
			return ret;
		}
		if (msg.contains("}")) {
			int index = msg.lastIndexOf("}");
			if (index != -1 && index + 1 < msg.length()) {
				ret = msg.substring(index + 1, msg.length());
			}
		}
		return ret;
	}

	/**
	 * Returns the text between the first '(' and ')', or else between the
	 * first '{' and '}', of the looper log line; empty if neither is found.
	 */
	public static String getTarget(String msg) {
		String ret = "";
		if (msg.contains("(") && msg.contains(")")) {
			int indexLeft = msg.indexOf("(");
			int indexRight = msg.indexOf(")");
			if (indexLeft != -1 && indexRight != -1 && indexLeft + 1 < msg.length() && indexRight > indexLeft + 1) {
				ret = msg.substring(indexLeft + 1, indexRight);
			}
		} else if (msg.contains("{") && msg.contains("}")) {
			int indexLeft = msg.indexOf("{");
			int indexRight = msg.indexOf("}");
			if (indexLeft != -1 && indexRight != -1 && indexLeft + 1 < msg.length() && indexRight > indexLeft + 1) {
				ret = msg.substring(indexLeft + 1, indexRight);
			}
		}
		return ret;
	}

	/**
	 * Returns the rest of the looper log line starting two characters after
	 * the first ':', or an empty string if there is none.
	 */
	public static String getMsgID(String msg) {
		String ret = "";
		int index = msg.indexOf(":");
		if (index != -1 && index + 2 < msg.length()) {
			ret = msg.substring(index + 2, msg.length());
		}
		return ret;
	}

	public void enableDumpToFile(String filePath) {
		if (filePath == null || filePath.trim().length() == 0) {
			return;
		}
		mLogFilePath = filePath;
		// Once a stream is open, a new path only updates mLogFilePath; writes keep going to the
		// first file.
		if (mBos != null) {
			return;
		}
		FileOutputStream bos = null;
		try {
			// Opening truncates an existing file; on failure mBos stays null.
			bos = new FileOutputStream(filePath);
			mBos = new BufferedOutputStream(bos);
		} catch (Exception e) {
			if (bos != null) {
				try {
					bos.close();
				} catch (Exception e2) {
					Log.e("LooperMsgMitor", "Empty Catch on enableDumpToFile", e);
				}
			}
		}
	}
}
