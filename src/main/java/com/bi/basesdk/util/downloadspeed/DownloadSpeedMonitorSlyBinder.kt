/*
 * Forwards network-change messages from a MessageDispatcher to one DownloadSpeedMonitor.
 * messages() declares the NetWorkEvent type it subscribes to, and handlerMessage hands each such
 * event to onNetworkChanged.
 */
package com.bi.basesdk.util.downloadspeed

import android.os.Message
import app.handler.MessageDispatcher
import app.network.NetWorkEvent
import java.lang.ref.WeakReference

/**
 * 将网络变化消息分发给 DownloadSpeedMonitor
 */
open class `DownloadSpeedMonitor$$SlyBinder`(monitor: DownloadSpeedMonitor, @JvmField var messageDispatcher: MessageDispatcher) :
    MessageDispatcher.MessageBinder {

    @JvmField
    var target: WeakReference<DownloadSpeedMonitor> = WeakReference(monitor)

    override fun handlerMessage(message: Message) {
        // Once the weakly held monitor is collected, every later message does nothing.
        val realTarget = target.get() ?: return
        // Message objects of any other type are ignored.
        when (val obj = message.obj) {
            is NetWorkEvent -> realTarget.onNetworkChanged(obj)
        }
    }

    override fun messages(): ArrayList<MessageDispatcher.MessageInfo> {
        return arrayListOf(MessageDispatcher.MessageInfo(NetWorkEvent::class.java, true, false, 0))
    }
}
