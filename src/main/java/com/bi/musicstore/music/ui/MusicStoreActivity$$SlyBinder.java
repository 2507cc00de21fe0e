/*
 * Connects a MusicStoreActivity to the message dispatcher. messages() declares the two event types
 * it accepts, and handlerMessage passes each Message whose obj is one of those events to the
 * matching activity method. The activity is held only through a weak reference, so once it has
 * been collected, incoming messages are silently dropped.
 */
package com.bi.musicstore.music.ui;

import android.os.Message;

import app.music.store.event.MusicInfoEvent;
import app.music.store.event.NavItemEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.handler.MessageDispatcher;

public class MusicStoreActivity$$SlyBinder implements MessageDispatcher.MessageBinder {
    public WeakReference<MusicStoreActivity> target;

    public MessageDispatcher messageDispatcher;

    public MusicStoreActivity$$SlyBinder(MusicStoreActivity target, MessageDispatcher messageDispatcher) {
        this.target = new WeakReference<>(target);
        this.messageDispatcher = messageDispatcher;
    }

    @Override
    public ArrayList<MessageDispatcher.MessageInfo> messages() {
        ArrayList<MessageDispatcher.MessageInfo> messages = new ArrayList<>();

        messages.add(new MessageDispatcher.MessageInfo(MusicInfoEvent.class, true, false, 0L));

        messages.add(new MessageDispatcher.MessageInfo(NavItemEvent.class, true, false, 0L));

        return messages;
    }

    @Override
    public void handlerMessage(Message message) {
        MusicStoreActivity target = this.target.get();
        if (target == null) {
            return;
        }

        if (message.obj instanceof MusicInfoEvent) {
            target.onMusicClipResponse((MusicInfoEvent)message.obj);
        }

        // The two type checks are independent ifs rather than else-if, so an object matching both
        // would be handed to both activity methods.
        if (message.obj instanceof NavItemEvent) {
            target.onOpenMusicNavTab((NavItemEvent)message.obj);
        }

    }
}
