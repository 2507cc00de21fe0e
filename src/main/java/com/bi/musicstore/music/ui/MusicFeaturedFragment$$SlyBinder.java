/*
 * Routes dispatcher messages to a MusicFeaturedFragment without keeping the fragment alive. The
 * constructor stores the fragment behind a WeakReference. messages() declares which payload
 * classes this binder wants. handlerMessage() matches message.obj against those same classes and
 * calls the matching fragment method. The list in messages() and the instanceof checks must stay
 * in step: a class added to only one of them is either never asked for or never handled.
 */
package com.bi.musicstore.music.ui;

import android.os.Message;

import app.account.event.LogoutEvent;
import app.account.event.LoginEvent;
import app.common.callback.MusicStoreHolder;
import app.handler.MessageDispatcher;
import app.music.holder.MusicCollectEvent;
import app.music.store.event.BooleanStateEvent;
import app.music.store.event.MusicPageEvent;
import app.music.store.event.NavListEvent;
import app.music.store.event.PlayStateEvent;
import app.music.store.event.StatusMessageEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MusicFeaturedFragment$$SlyBinder implements MessageDispatcher.MessageBinder {
    public MessageDispatcher messageDispatcher;
    /**
     * Weak, so this binder does not by itself keep the fragment reachable.
     */
    public WeakReference<MusicFeaturedFragment> target;

    public MusicFeaturedFragment$$SlyBinder(MusicFeaturedFragment activity, MessageDispatcher messageDispatcher) {
        this.target = new WeakReference(activity);
        this.messageDispatcher = messageDispatcher;
    }

    @Override
    public void handlerMessage(Message message) {
        // Once the fragment has been collected, get() returns null and the message is dropped
        // without any call.
        MusicFeaturedFragment t = this.target.get();
        if (t != null) {
            // The checks are separate ifs rather than an else chain. A payload that is an instance
            // of several listed types therefore reaches each matching handler, in the order
            // written here.
            if (message.obj instanceof MusicStoreHolder) {
                t.refreshMusicDownloadState((MusicStoreHolder) message.obj);
            }

            if (message.obj instanceof MusicCollectEvent) {
                t.onMusicCollectionEvent((MusicCollectEvent) message.obj);
            }

            if (message.obj instanceof NavListEvent) {
                t.onRequestMusicStoreNavInfo((NavListEvent) message.obj);
            }

            if (message.obj instanceof StatusMessageEvent) {
                t.onMusicStoreInfoDataError((StatusMessageEvent) message.obj);
            }

            if (message.obj instanceof LoginEvent) {
                t.onLoginSuccess((LoginEvent) message.obj);
            }

            if (message.obj instanceof BooleanStateEvent) {
                t.refreshMuiscInfoState((BooleanStateEvent) message.obj);
            }

            if (message.obj instanceof MusicPageEvent) {
                t.onRequestMusicStoreInfoData((MusicPageEvent) message.obj);
            }

            if (message.obj instanceof PlayStateEvent) {
                t.resetMusicPlayState((PlayStateEvent) message.obj);
            }

            if (message.obj instanceof LogoutEvent) {
                t.onLogout((LogoutEvent) message.obj);
            }

        }
    }

    @Override
    public ArrayList<MessageDispatcher.MessageInfo> messages() {
        // Each entry pairs a payload class with two flags and a 0L value. BooleanStateEvent is the
        // only entry registered with the flags as false, true instead of true, false.
        ArrayList<MessageDispatcher.MessageInfo> ids = new ArrayList();
        ids.add(new MessageDispatcher.MessageInfo(MusicStoreHolder.class, true, false, 0L));
        ids.add(new MessageDispatcher.MessageInfo(MusicCollectEvent.class, true, false, 0L));
        ids.add(new MessageDispatcher.MessageInfo(NavListEvent.class, true, false, 0L));
        ids.add(new MessageDispatcher.MessageInfo(StatusMessageEvent.class, true, false, 0L));
        ids.add(new MessageDispatcher.MessageInfo(LoginEvent.class, true, false, 0L));
        ids.add(new MessageDispatcher.MessageInfo(BooleanStateEvent.class, false, true, 0L));
        ids.add(new MessageDispatcher.MessageInfo(MusicPageEvent.class, true, false, 0L));
        ids.add(new MessageDispatcher.MessageInfo(PlayStateEvent.class, true, false, 0L));
        ids.add(new MessageDispatcher.MessageInfo(LogoutEvent.class, true, false, 0L));
        return ids;
    }
}
