/*
 * Forwards dispatched messages whose payload is an IMusicStoreClient_onMusicClipResponse_EventArgs
 * to UploadMusicActivity.onMusicClipResponse. The activity is held through a WeakReference, so
 * once it has been collected, messages are dropped. Other payload types are ignored. messages()
 * lists that one event class as this binder's subscription.
 */
package com.bi.musicstore.music.ui

import android.os.Message
import app.music.store.event.MusicInfoEvent as IMusicStoreClient_onMusicClipResponse_EventArgs
import app.handler.MessageDispatcher
import java.lang.ref.WeakReference

open class `UploadMusicActivity$$SlyBinder`(
    activity: UploadMusicActivity,
    @JvmField var messageDispatcher: MessageDispatcher
) : MessageDispatcher.MessageBinder {
    @JvmField
    var target = WeakReference<UploadMusicActivity>(activity)
    override fun handlerMessage(message: Message) {
        val model = target.get() ?: return
        when (val msg = message.obj) {
            is IMusicStoreClient_onMusicClipResponse_EventArgs -> {
                model.onMusicClipResponse(msg)
            }
            else -> {
                return
            }
        }
    }

    override fun messages(): ArrayList<MessageDispatcher.MessageInfo> {
        return ArrayList<MessageDispatcher.MessageInfo>().apply {
            add(MessageDispatcher.MessageInfo(IMusicStoreClient_onMusicClipResponse_EventArgs::class.java, true, false, 0L))
        }
    }
}
