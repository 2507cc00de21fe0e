/*
 * Forwards network-change messages from a MessageDispatcher to one NetWorkLevelCache. messages()
 * declares the NetWorkEvent type it subscribes to, and handlerMessage passes each such event on
 * while the cache can still be reached.
 */
package com.bi.basesdk.util

import android.os.Message
import app.handler.MessageDispatcher
import app.network.NetWorkEvent
import java.lang.ref.WeakReference

/**
 * 将网络变化消息分发给 NetWorkLevelCache
 */
open class `NetWorkLevelCache$$SlyBinder`(cache: NetWorkLevelCache, @JvmField var messageDispatcher: MessageDispatcher) :
    MessageDispatcher.MessageBinder {

    @JvmField
    var target: WeakReference<NetWorkLevelCache> = WeakReference(cache)

    override fun handlerMessage(message: Message) {
        // The cache is held only weakly so it can be collected; after that, every message is
        // dropped silently.
        val realTarget = target.get() ?: return
        when (val obj = message.obj) {
            is NetWorkEvent -> realTarget.onNetworkEvent(obj)
        }
    }

    override fun messages(): ArrayList<MessageDispatcher.MessageInfo> {
        return arrayListOf(MessageDispatcher.MessageInfo(NetWorkEvent::class.java, true, false, 0))
    }
}
