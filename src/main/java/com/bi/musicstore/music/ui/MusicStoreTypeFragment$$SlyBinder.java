/*
 * Routes messages from the dispatcher to the matching event handlers on a MusicStoreTypeFragment.
 * The fragment is held only weakly, so a queued message does not keep it alive, and once it has
 * been collected every message is dropped. handlerMessage tests message.obj against seven event
 * types and calls the handler for each type it matches. messages() reports the same seven types to
 * the dispatcher, so the two methods must be changed together.
 */
package com.bi.musicstore.music.ui;

import android.os.Message;

import app.account.event.LogoutEvent;
import app.account.event.LoginEvent;
import app.music.store.event.StatusMessageEvent;
import app.music.store.event.MusicPageEvent;
import app.music.store.event.BooleanStateEvent;
import app.music.store.event.PlayStateEvent;
import app.music.holder.MusicCollectEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.handler.MessageDispatcher;

public class MusicStoreTypeFragment$$SlyBinder
    implements MessageDispatcher.MessageBinder {

    public MessageDispatcher messageDispatcher;
    /**
     * Weak so the binder never extends the fragment's lifetime; get() returns null once the
     * fragment has been collected.
     */
    public WeakReference<MusicStoreTypeFragment> target;

    public MusicStoreTypeFragment$$SlyBinder(MusicStoreTypeFragment target,
                                              MessageDispatcher messageDispatcher) {
        this.target  = new WeakReference<>(target);
        this.messageDispatcher = messageDispatcher;
    }

    @Override
    public void handlerMessage(Message message) {
        // Resolve the weak reference once so the fragment cannot vanish between the checks below.
        MusicStoreTypeFragment target = this.target.get();
        if (target ==null) {
            return;
        }

        // The checks are separate ifs, not else-ifs, so an object that is an instance of several
        // listed types reaches every matching handler.
        if (message.obj instanceof StatusMessageEvent) {
            target.onMusicStoreInfoDataError((StatusMessageEvent)message.obj);
        }

        if (message.obj instanceof MusicCollectEvent) {
            target.onMusicCollectionEvent((MusicCollectEvent)message.obj);
        }

        if (message.obj instanceof BooleanStateEvent) {
            target.refreshMuiscInfoState((BooleanStateEvent)message.obj);
        }

        if (message.obj instanceof LoginEvent) {
            target.onLoginSuccess((LoginEvent)message.obj);
        }

        if (message.obj instanceof LogoutEvent) {
            target.onLogout((LogoutEvent)message.obj);
        }

        if (message.obj instanceof PlayStateEvent) {
            target.resetMusicPlayState((PlayStateEvent)message.obj);
        }

        if (message.obj instanceof MusicPageEvent) {
            target.onRequestMusicStoreInfoData((MusicPageEvent)message.obj);
        }

    }

    @Override
    public ArrayList<MessageDispatcher.MessageInfo> messages() {
        ArrayList<MessageDispatcher.MessageInfo> mInfos = new ArrayList<>();
        // Each entry registers one event class; the order and flags are passed through to
        // MessageDispatcher unchanged.
        mInfos.add(new MessageDispatcher.MessageInfo(StatusMessageEvent.class, true, false,0));
        mInfos.add(new MessageDispatcher.MessageInfo(MusicCollectEvent.class, true, false,0));
        // BooleanStateEvent is the only type registered with the second and third flags reversed.
        mInfos.add(new MessageDispatcher.MessageInfo(BooleanStateEvent.class, false, true,0));
        mInfos.add(new MessageDispatcher.MessageInfo(LoginEvent.class, true, false,0));
        mInfos.add(new MessageDispatcher.MessageInfo(LogoutEvent.class, true, false,0));
        mInfos.add(new MessageDispatcher.MessageInfo(PlayStateEvent.class, true, false,0));
        mInfos.add(new MessageDispatcher.MessageInfo(MusicPageEvent.class, true, false,0));

        return mInfos;
    }

}
