/*
 * Routes dispatched messages to a MusicClipCompoent: messages() registers SelectedMusicEvent, and
 * handlerMessage passes each such event to playMusicRefresh. The dialog is held weakly, so
 * messages that arrive after it is collected are dropped.
 */
package com.bi.musicstore.music.ui;

import android.os.Message;

import app.music.store.event.SelectedMusicEvent;
import app.handler.MessageDispatcher;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MusicClipCompoent$$SlyBinder implements MessageDispatcher.MessageBinder {

    public WeakReference<MusicClipCompoent> target;
    public MessageDispatcher messageDispatcher;

    public MusicClipCompoent$$SlyBinder(MusicClipCompoent mbrTarget, MessageDispatcher mbrMessageDispatcher) {
        this.target = new WeakReference<>(mbrTarget);
        this.messageDispatcher = mbrMessageDispatcher;
    }

    @Override
    public void handlerMessage(Message msg) {
        // A null referent means the dialog is gone, so the message is skipped.
        MusicClipCompoent targetObj = target.get();
        if (targetObj == null) {
            return;
        }

        if (msg.obj instanceof SelectedMusicEvent) {
            targetObj.playMusicRefresh((SelectedMusicEvent) msg.obj);
        }
    }


    @Override
    public ArrayList<MessageDispatcher.MessageInfo> messages() {
        ArrayList<MessageDispatcher.MessageInfo> tmpMessages = new ArrayList<>();
        tmpMessages.add(new MessageDispatcher.MessageInfo(SelectedMusicEvent.class, false, true, 0L));
        return tmpMessages;
    }

}
