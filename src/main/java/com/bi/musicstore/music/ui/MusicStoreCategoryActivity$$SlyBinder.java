package com.bi.musicstore.music.ui;

import android.os.Message;

import app.music.store.event.MusicInfoEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.handler.MessageDispatcher;

/**
 * Connects a MusicStoreCategoryActivity to the message dispatcher. messages() declares
 * MusicInfoEvent as its only accepted type, and handlerMessage forwards such a message's obj to
 * onMusicClipResponse. The activity is held only through a weak reference, so messages arriving
 * after it has been collected are dropped without effect.
 */
public class MusicStoreCategoryActivity$$SlyBinder implements MessageDispatcher.MessageBinder {
    public WeakReference<MusicStoreCategoryActivity> target;

    public MessageDispatcher messageDispatcher;

    public MusicStoreCategoryActivity$$SlyBinder(MusicStoreCategoryActivity target, MessageDispatcher messageDispatcher) {
        this.target = new WeakReference<>(target);
        this.messageDispatcher = messageDispatcher;
    }

    @Override
    public ArrayList<MessageDispatcher.MessageInfo> messages() {
        ArrayList<MessageDispatcher.MessageInfo> messages = new ArrayList<>();

        messages.add(new MessageDispatcher.MessageInfo(MusicInfoEvent.class, true, false, 0L));

        return messages;
    }

    @Override
    public void handlerMessage(Message message) {
        MusicStoreCategoryActivity target = this.target.get();
        if (target == null) {
            return;
        }

        if (message.obj instanceof MusicInfoEvent) {
            target.onMusicClipResponse((MusicInfoEvent)message.obj);
        }

    }
}
