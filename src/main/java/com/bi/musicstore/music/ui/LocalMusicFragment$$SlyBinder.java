/*
 * Routes dispatched messages to a LocalMusicFragment. handlerMessage checks the type of msg.obj
 * and passes a MusicListEvent to onRequestLocalMusicList and a BooleanStateEvent to
 * refreshMuiscInfoState. messages() tells the dispatcher which two event classes to deliver. The
 * fragment is held through a weak reference, so a message that arrives after the fragment is
 * collected is dropped.
 */
package com.bi.musicstore.music.ui;

import android.os.Message;

import app.music.store.event.BooleanStateEvent;
import app.music.store.event.MusicListEvent;
import app.handler.MessageDispatcher;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class LocalMusicFragment$$SlyBinder implements MessageDispatcher.MessageBinder {

    public WeakReference<LocalMusicFragment> target;
    public MessageDispatcher messageDispatcher;

    public LocalMusicFragment$$SlyBinder(LocalMusicFragment mbrTarget, MessageDispatcher mbrMessageDispatcher) {
        this.target = new WeakReference<>(mbrTarget);
        this.messageDispatcher = mbrMessageDispatcher;
    }

    @Override
    public void handlerMessage(Message msg) {
        // If the fragment has been garbage-collected, get() returns null and the message is
        // ignored.
        LocalMusicFragment targetObj = target.get();
        if (targetObj == null) {
            return;
        }

        if (msg.obj instanceof MusicListEvent) {
            targetObj.onRequestLocalMusicList((MusicListEvent) msg.obj);
        }
        // The two type checks are independent, and an object that matches neither is ignored.
        if (msg.obj instanceof BooleanStateEvent) {
            targetObj.refreshMuiscInfoState((BooleanStateEvent) msg.obj);
        }
    }


    @Override
    public ArrayList<MessageDispatcher.MessageInfo> messages() {
        ArrayList<MessageDispatcher.MessageInfo> tmpMessages = new ArrayList<>();
        tmpMessages.add(new MessageDispatcher.MessageInfo(MusicListEvent.class, true, false, 0L));
        tmpMessages.add(new MessageDispatcher.MessageInfo(BooleanStateEvent.class, false, true, 0L));
        return tmpMessages;
    }

}
