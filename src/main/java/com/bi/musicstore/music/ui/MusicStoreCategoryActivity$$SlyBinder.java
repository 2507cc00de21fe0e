package com.bi.musicstore.music.ui;

import android.os.Message;

import app.music.store.event.MusicInfoEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.handler.b_2;

/**
 * Routes MusicInfoEvent messages to MusicStoreCategoryActivity.onMusicClipResponse.
 */
public class MusicStoreCategoryActivity$$SlyBinder implements b_2.b_3 {
    /**
     * Weak reference, so a destroyed activity can be collected while still registered.
     */
    public WeakReference<MusicStoreCategoryActivity> target;

    public b_2 messageDispatcher;

    public MusicStoreCategoryActivity$$SlyBinder(MusicStoreCategoryActivity target, b_2 messageDispatcher) {
        this.target = new WeakReference<>(target);
        this.messageDispatcher = messageDispatcher;
    }

    @Override
    public ArrayList<b_2.a_2> messages() {
        ArrayList<b_2.a_2> messages = new ArrayList<>();

        messages.add(new b_2.a_2(MusicInfoEvent.class, true, false, 0L));

        return messages;
    }

    @Override
    public void handlerMessage(Message message) {
        MusicStoreCategoryActivity target = this.target.get();
        // The activity is gone; the message is dropped.
        if (target == null) {
            return;
        }

        if (message.obj instanceof MusicInfoEvent) {
            target.onMusicClipResponse((MusicInfoEvent)message.obj);
        }

    }
}
