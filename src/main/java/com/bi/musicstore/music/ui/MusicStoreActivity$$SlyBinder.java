package com.bi.musicstore.music.ui;

import android.os.Message;

import app.music.store.event.MusicInfoEvent;
import app.music.store.event.NavItemEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.handler.b_2;

public class MusicStoreActivity$$SlyBinder implements b_2.b_3 {
    /**
     * Held weakly so the dispatcher does not keep a destroyed activity alive.
     */
    public WeakReference<MusicStoreActivity> target;

    public b_2 messageDispatcher;

    public MusicStoreActivity$$SlyBinder(MusicStoreActivity target, b_2 messageDispatcher) {
        this.target = new WeakReference<>(target);
        this.messageDispatcher = messageDispatcher;
    }

    @Override
    public ArrayList<b_2.a_2> messages() {
        ArrayList<b_2.a_2> messages = new ArrayList<>();

        messages.add(new b_2.a_2(MusicInfoEvent.class, true, false, 0L));

        messages.add(new b_2.a_2(NavItemEvent.class, true, false, 0L));

        return messages;
    }

    @Override
    public void handlerMessage(Message message) {
        MusicStoreActivity target = this.target.get();
        // The activity has been collected; the message is dropped.
        if (target == null) {
            return;
        }

        // The two checks are independent; a message reaches at most the handler for its event
        // type.
        if (message.obj instanceof MusicInfoEvent) {
            target.onMusicClipResponse((MusicInfoEvent)message.obj);
        }

        if (message.obj instanceof NavItemEvent) {
            target.onOpenMusicNavTab((NavItemEvent)message.obj);
        }

    }
}
