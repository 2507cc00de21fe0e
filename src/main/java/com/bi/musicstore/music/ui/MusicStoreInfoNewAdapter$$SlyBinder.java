/*
 * Routes event-bus messages to the matching handlers of a MusicStoreInfoNewAdapter. messages()
 * declares three payload types: MusicStoreHolder, ResultCodeHolder and PlayProgressState.
 * handlerMessage checks message.obj against each type in turn and calls refreshMusicDownloadState,
 * onMusicPrepareState or onMusicFavoriteEvent. The adapter is held only weakly.
 */
package com.bi.musicstore.music.ui;

import android.os.Message;

import app.common.callback.MusicStoreHolder;
import app.common.callback.ResultCodeHolder;
import app.music.holder.PlayProgressState;

import app.handler.MessageDispatcher;
import app.handler.MessageDispatcher.MessageBinder;
import app.handler.MessageDispatcher.MessageInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MusicStoreInfoNewAdapter$$SlyBinder implements MessageBinder {

    /**
     * Held weakly so this binder does not keep the adapter alive; once it is collected, incoming
     * messages are dropped.
     */
    public WeakReference<MusicStoreInfoNewAdapter> target;
    public MessageDispatcher messageDispatcher;

    public MusicStoreInfoNewAdapter$$SlyBinder(MusicStoreInfoNewAdapter target, MessageDispatcher messageDispatcher) {
        this.target = new WeakReference<>(target);
        this.messageDispatcher = messageDispatcher;
    }

    @Override
    public void handlerMessage(Message message) {
        // Resolved on every message, because the adapter may have been collected since the last
        // one.
        MusicStoreInfoNewAdapter target = this.target.get();
        if (target == null) return;
        Object object = null;
        // The three checks are independent ifs, so an object matching several types would reach
        // every matching handler.
        if (message.obj instanceof MusicStoreHolder) {
            object = message.obj;
            target.refreshMusicDownloadState((MusicStoreHolder) object);
        }
        if (message.obj instanceof ResultCodeHolder) {
            object = message.obj;
            target.onMusicPrepareState((ResultCodeHolder) object);
        }
        if (message.obj instanceof PlayProgressState) {
            object = message.obj;
            target.onMusicFavoriteEvent((PlayProgressState) object);
        }
    }

    @Override
    public ArrayList<MessageInfo> messages() {
        // Each entry pairs one payload class with the same flags; the order matches the checks in
        // handlerMessage.
        ArrayList<MessageInfo> messages = new ArrayList<MessageInfo>();
        messages.add(new MessageInfo(MusicStoreHolder.class, true, false, 0L));
        messages.add(new MessageInfo(ResultCodeHolder.class, true, false, 0L));
        messages.add(new MessageInfo(PlayProgressState.class, true, false, 0L));
        return messages;
    }

}
