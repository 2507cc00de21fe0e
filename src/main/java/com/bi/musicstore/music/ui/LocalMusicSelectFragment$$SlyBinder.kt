/*
 * Routes messages from MessageDispatcher to a LocalMusicSelectFragment according to the runtime
 * type of each message's payload. The fragment is held only through a weak reference. messages()
 * declares the three event classes the binder accepts, and each one is passed to MessageInfo with
 * two booleans and a zero. handlerMessage then tests the payload against each class in turn and
 * calls the matching fragment method.
 */
package com.bi.musicstore.music.ui

import android.os.Message
import app.music.store.event.MusicListEvent as IMusicStoreClient_onRequestLocalMusicList_EventArgs
import app.music.store.event.BooleanStateEvent as IMusicStoreClient_refreshMuiscInfoState_EventArgs
import app.music.store.event.PlayStateEvent as IMusicStoreClient_resetMusicPlayState_EventArgs
import app.handler.MessageDispatcher
import java.lang.ref.WeakReference

class `LocalMusicSelectFragment$$SlyBinder`(
    target: LocalMusicSelectFragment,
    messageDispatcher: MessageDispatcher
) : MessageDispatcher.MessageBinder {
    /**
     * Once the fragment has been collected, get() returns null and every later message is dropped.
     */
    var target: WeakReference<LocalMusicSelectFragment>
    var messageDispatcher: MessageDispatcher? = null

    init {
        this.target = WeakReference(target)
        this.messageDispatcher = messageDispatcher
    }

    override fun handlerMessage(message: Message) {
        val target = target.get() ?: return
        // These are separate if blocks rather than else-if, so every test runs. The order is
        // reset, then refresh, then request.
        if (message.obj is IMusicStoreClient_resetMusicPlayState_EventArgs) {
            target.resetMusicPlayState(message.obj as IMusicStoreClient_resetMusicPlayState_EventArgs)
        }
        if (message.obj is IMusicStoreClient_refreshMuiscInfoState_EventArgs) {
            target.refreshMusicInfoState(message.obj as IMusicStoreClient_refreshMuiscInfoState_EventArgs)
        }
        if (message.obj is IMusicStoreClient_onRequestLocalMusicList_EventArgs) {
            target.onRequestLocalMusicList(message.obj as IMusicStoreClient_onRequestLocalMusicList_EventArgs)
        }
    }

    /**
     * A new list is built on each call, in the same order as the checks in handlerMessage. The
     * refresh entry has its two booleans swapped compared with the other two entries.
     */
    override fun messages(): ArrayList<MessageDispatcher.MessageInfo> {
        val messages = ArrayList<MessageDispatcher.MessageInfo>()
        messages.add(
            MessageDispatcher.MessageInfo(
                IMusicStoreClient_resetMusicPlayState_EventArgs::class.java,
                true,
                false,
                0
            )
        )
        messages.add(
            MessageDispatcher.MessageInfo(
                IMusicStoreClient_refreshMuiscInfoState_EventArgs::class.java,
                false,
                true,
                0
            )
        )
        messages.add(
            MessageDispatcher.MessageInfo(
                IMusicStoreClient_onRequestLocalMusicList_EventArgs::class.java,
                true,
                false,
                0
            )
        )
        return messages
    }
}
