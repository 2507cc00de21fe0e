/*
 * Routes ConfigChangedEvent messages from a MessageDispatcher to AppConfig.onRefreshConfigEvent.
 * messages() declares the one event type this binder handles, and handlerMessage forwards matching
 * message objects to the target.
 */
package tv.athena.config.manager

import android.os.Message
import app.handler.MessageDispatcher
import lib.core.config.provider.event.ConfigChangedEvent
import java.lang.ref.WeakReference

/**
 *  配置中心自己的消息处理
 */
open class `AppConfig$$SlyBinder`(config: AppConfig, @JvmField var messageDispatcher: MessageDispatcher) :
    MessageDispatcher.MessageBinder {

    @JvmField
    var target: WeakReference<AppConfig> = WeakReference(config)

    override fun handlerMessage(message: Message) {
        // When the weak reference has been cleared, the message is ignored.
        val realTarget = target.get() ?: return
        when (val obj = message.obj) {
            is ConfigChangedEvent -> realTarget.onRefreshConfigEvent(obj)
        }
    }

    override fun messages(): ArrayList<MessageDispatcher.MessageInfo> {
        return arrayListOf<MessageDispatcher.MessageInfo>().also {
            it.add(MessageDispatcher.MessageInfo(ConfigChangedEvent::class.java, true, false, 0))
        }
    }
}
