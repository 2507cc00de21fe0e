/*
 * Delivers dispatcher messages to a MusicCollectionFragment. messages() lists the three event
 * classes this binder registers for, and handlerMessage checks the message's obj against each type
 * and calls the matching fragment handler. The fragment is held only weakly, so the binder does
 * not keep it alive.
 */
package com.bi.musicstore.music.ui

import android.os.Message
import app.account.event.LogoutEvent as LoginOutEvent
import app.account.event.LoginEvent as LoginSuccessEvent
import app.music.store.event.PlayStateEvent as IMusicStoreClient_resetMusicPlayState_EventArgs
import app.handler.MessageDispatcher
import java.lang.ref.WeakReference

class `MusicCollectionFragment$$SlyBinder`
    (activity: MusicCollectionFragment?, mMessageDispatcher: MessageDispatcher) : MessageDispatcher.MessageBinder {

    // After the fragment is garbage-collected, get returns null and incoming messages are dropped.
    var target: WeakReference<MusicCollectionFragment?>
    val messageDispatcher: MessageDispatcher = mMessageDispatcher

    init {
        target= WeakReference<MusicCollectionFragment?>(activity)
    }

    override fun handlerMessage(msg: Message) {
        val activity: MusicCollectionFragment = target?.get() ?: return
        // Each type check is a separate if, so one message can reach more than one handler when
        // its obj matches more than one type.
        if (msg.obj is IMusicStoreClient_resetMusicPlayState_EventArgs) {
            activity.tryStopAllMusic(msg.obj as IMusicStoreClient_resetMusicPlayState_EventArgs)
        }

        if (msg.obj is LoginSuccessEvent) {
            activity.onLoginSuccess(msg.obj as LoginSuccessEvent)
        }

        if (msg.obj is LoginOutEvent) {
            activity.onLogout(msg.obj as LoginOutEvent)
        }

    }

    override fun messages(): java.util.ArrayList<MessageDispatcher.MessageInfo>? {

        // Registers one entry per event class, and the three classes match the type checks in
        // handlerMessage.
        return arrayListOf(
            MessageDispatcher.MessageInfo(IMusicStoreClient_resetMusicPlayState_EventArgs::class.java, true, false, 0),
            MessageDispatcher.MessageInfo(LoginSuccessEvent::class.java, true, false, 0),
            MessageDispatcher.MessageInfo(LoginOutEvent::class.java, true, false, 0)
        )
    }

}
