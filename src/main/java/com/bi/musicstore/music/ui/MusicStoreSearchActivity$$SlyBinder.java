/*
 * Relays dispatcher messages to a MusicStoreSearchActivity that it holds only through a weak
 * reference. messages() declares MusicInfoEvent as the one type it takes, and handlerMessage
 * passes such payloads to the activity's onMusicClipResponse.
 */
package com.bi.musicstore.music.ui;

import android.os.Message;

import app.music.store.event.MusicInfoEvent;

import app.handler.MessageDispatcher;
import app.handler.MessageDispatcher.MessageInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MusicStoreSearchActivity$$SlyBinder implements MessageDispatcher.MessageBinder{

    public WeakReference<MusicStoreSearchActivity> target;
    public MessageDispatcher messageDispatcher;

    public MusicStoreSearchActivity$$SlyBinder(MusicStoreSearchActivity activity, MessageDispatcher messageDispatcher) {
        target = new WeakReference<>(activity);
        this.messageDispatcher = messageDispatcher;
    }

    @Override
    public void handlerMessage(Message message) {
        // Once the activity has been garbage-collected, the message is dropped silently, so the
        // binder never keeps a finished activity alive or calls into it.
        MusicStoreSearchActivity MusicStoreSearchActivity = target.get();
        if (MusicStoreSearchActivity == null) {
            return;
        }
        if (message.obj instanceof MusicInfoEvent) {
            MusicStoreSearchActivity.onMusicClipResponse((MusicInfoEvent) message.obj);
        }
    }

    @Override
    public ArrayList<MessageInfo> messages() {
        ArrayList<MessageInfo> messages = new ArrayList<>();
        messages.add(new MessageInfo(MusicInfoEvent.class, true, false, 0L));
        return messages;
    }
}
