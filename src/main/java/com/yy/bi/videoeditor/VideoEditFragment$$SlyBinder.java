/*
 * Bridges MessageDispatcher to VideoEditFragment: messages() subscribes to ClipEventFlag, and
 * handlerMessage passes each message whose obj is a ClipEventFlag to the fragment's onRecordStart.
 */
package com.yy.bi.videoeditor;

import android.os.Message;

import app.clip.event.ClipEventFlag;
import app.handler.MessageDispatcher;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * class VideoEditFragment$$SlyBinder for class VideoEditFragment
 */
public class VideoEditFragment$$SlyBinder implements MessageDispatcher.MessageBinder{

	public WeakReference<VideoEditFragment> target;

	public MessageDispatcher messageDispatcher;

	public VideoEditFragment$$SlyBinder(VideoEditFragment target, MessageDispatcher messageDispatcher){
		this.target = new WeakReference<VideoEditFragment>(target);
		this.messageDispatcher = messageDispatcher;
	}

	@Override
	public void handlerMessage(Message msg) {
		// The fragment is held weakly, so this binder does not keep it alive; once it has been
		// collected, messages are dropped.
		VideoEditFragment targetTmp = this.target.get();
		if(targetTmp==null){
			return;
		}
		// Messages with any other payload type are ignored.
		if (msg.obj instanceof ClipEventFlag) {
            targetTmp.onRecordStart((ClipEventFlag) msg.obj);
        }
	}

	@Override
	public ArrayList<MessageDispatcher.MessageInfo> messages(){
		ArrayList<MessageDispatcher.MessageInfo> result = new ArrayList<MessageDispatcher.MessageInfo>();
		result.add(new MessageDispatcher.MessageInfo(ClipEventFlag.class, true, false, 0L));
		return result;
	}
}
