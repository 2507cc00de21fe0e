/*
 * Connects MessageDispatcher delivery to MainViewModel: messages() declares interest in
 * RefreshServerCountryEvent, and handlerMessage forwards a matching message object to
 * refreshServerCountry. The view model is held weakly, so messages that arrive after it has been
 * collected are dropped.
 */
package com.ai.fly.biz.main.viewmodel

import android.os.Message
import app.handler.MessageDispatcher
import com.bi.baseapi.home.RefreshServerCountryEvent
import java.lang.ref.WeakReference
import java.util.ArrayList

/**
 * 将总线消息分发给 MainViewModel
 */
class `MainViewModel$$SlyBinder`(
    viewModel: MainViewModel,
    messageDispatcher: MessageDispatcher
) : MessageDispatcher.MessageBinder {

    @JvmField
    var target: WeakReference<MainViewModel> = WeakReference(viewModel)
    @JvmField
    var messageDispatcher: MessageDispatcher = messageDispatcher

    override fun handlerMessage(message: Message) {
        val mainViewModel = target.get() ?: return

        with(mainViewModel) {
            val obj = message.obj
            // Message objects of any other type are ignored.
            if (obj is RefreshServerCountryEvent) {
                refreshServerCountry(obj)
            }
        }
    }

    override fun messages(): ArrayList<MessageDispatcher.MessageInfo>? {
        return ArrayList<MessageDispatcher.MessageInfo>().apply {
            add(MessageDispatcher.MessageInfo(RefreshServerCountryEvent::class.java, true, false, 0L))
        }
    }
}
