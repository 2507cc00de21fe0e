/*
 * Relays dispatcher messages to a weakly held MusicStoreSearchFragment. messages() registers eight
 * event types. handlerMessage checks the payload against each type and calls the matching fragment
 * handler for logout, collection, download progress, search results, search errors, login, list
 * refresh and play-state changes.
 */
package com.bi.musicstore.music.ui;

import android.os.Message;

import app.account.event.LogoutEvent;
import app.account.event.LoginEvent;
import app.music.search.model.SearchMusicListEvent;
import app.music.store.event.BooleanStateEvent;
import app.music.store.event.PlayStateEvent;
import app.music.store.event.TextEvent;
import app.music.holder.MusicCollectEvent;
import app.common.callback.MusicStoreHolder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.handler.MessageDispatcher;
import app.handler.MessageDispatcher.MessageInfo;

public class MusicStoreSearchFragment$$SlyBinder implements MessageDispatcher.MessageBinder{

    public WeakReference<MusicStoreSearchFragment> target;
    public MessageDispatcher messageDispatcher;

    public MusicStoreSearchFragment$$SlyBinder(MusicStoreSearchFragment fragment, MessageDispatcher messageDispatcher) {
        target = new WeakReference<>(fragment);
        this.messageDispatcher = messageDispatcher;
    }

    @Override
    public void handlerMessage(Message message) {
        // If the fragment has been collected, the whole message is a no-op.
        MusicStoreSearchFragment MusicStoreSearchFragment = target.get();
        if (MusicStoreSearchFragment == null) {
            return;
        }
        // The checks are separate ifs rather than an else chain, so a payload that is an instance
        // of several listed types reaches every matching handler, in this order.
        if (message.obj instanceof LogoutEvent) {
            MusicStoreSearchFragment.onLogout((LogoutEvent) message.obj);
        }
        if (message.obj instanceof MusicCollectEvent) {
            MusicStoreSearchFragment.onMusicCollectionEvent((MusicCollectEvent) message.obj);
        }
        if (message.obj instanceof MusicStoreHolder) {
            MusicStoreSearchFragment.refreshMusicDownloadState((MusicStoreHolder) message.obj);
        }
        if (message.obj instanceof SearchMusicListEvent) {
            MusicStoreSearchFragment.onRequestMusicStoreSearchInfo((SearchMusicListEvent) message.obj);
        }
        if (message.obj instanceof TextEvent) {
            MusicStoreSearchFragment.onRequestMusicStoreSearchInfoError((TextEvent) message.obj);
        }
        if (message.obj instanceof LoginEvent) {
            MusicStoreSearchFragment.onLoginSuccess((LoginEvent) message.obj);
        }
        if (message.obj instanceof BooleanStateEvent) {
            MusicStoreSearchFragment.refreshMuiscInfoState((BooleanStateEvent) message.obj);
        }
        if (message.obj instanceof PlayStateEvent) {
            MusicStoreSearchFragment.resetMusicPlayState((PlayStateEvent) message.obj);
        }
    }

    /**
     * A new list is built on each call. MusicStoreHolder and BooleanStateEvent are registered with
     * the two boolean flags reversed relative to the other six types; the final argument is 0 for
     * all eight.
     */
    @Override
    public ArrayList<MessageInfo> messages() {
        ArrayList<MessageInfo> messages = new ArrayList<>();
        messages.add(new MessageInfo(LogoutEvent.class, true, false, 0L));
        messages.add(new MessageInfo(MusicCollectEvent.class, true, false, 0L));
        messages.add(new MessageInfo(MusicStoreHolder.class, false, true, 0L));
        messages.add(new MessageInfo(SearchMusicListEvent.class, true, false, 0L));
        messages.add(new MessageInfo(TextEvent.class, true, false, 0L));
        messages.add(new MessageInfo(LoginEvent.class, true, false, 0L));
        messages.add(new MessageInfo(BooleanStateEvent.class, false, true, 0L));
        messages.add(new MessageInfo(PlayStateEvent.class, true, false, 0L));
        return messages;
    }
}
