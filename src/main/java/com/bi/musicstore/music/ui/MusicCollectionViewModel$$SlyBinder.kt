/*
 * Forwards dispatched messages whose payload is a MusicCollectEvent to
 * MusicCollectionViewModel.onMusicCollectionEvent. The model is held through a WeakReference, so
 * this binder does not keep it alive. messages() declares that single event class as the
 * subscription. Messages with any other payload, or arriving after the model is gone, are ignored.
 */
package com.bi.musicstore.music.ui

import android.os.Message
import app.handler.MessageDispatcher
import java.lang.ref.WeakReference
import app.music.holder.MusicCollectEvent

open class `MusicCollectionViewModel$$SlyBinder`(
    model: MusicCollectionViewModel,
    @JvmField var messageDispatcher: MessageDispatcher
) : MessageDispatcher.MessageBinder {
    @JvmField
    var target = WeakReference<MusicCollectionViewModel>(model)
    override fun handlerMessage(message: Message) {
        val model = target.get() ?: return
        when (val msgObj = message.obj) {
            is MusicCollectEvent -> {
                model.onMusicCollectionEvent(msgObj)
            }
            else -> {
                return
            }
        }
    }

    override fun messages(): ArrayList<MessageDispatcher.MessageInfo> {
        return ArrayList<MessageDispatcher.MessageInfo>().apply {
            add(MessageDispatcher.MessageInfo(MusicCollectEvent::class.java, true, false, 0L))
        }
    }

}
