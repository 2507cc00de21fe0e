package app.handler

import android.os.Handler
import android.os.Looper
import android.os.Message
import app.executor.BackgroundExecutor
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

/**
 * The app's message bus. register(target) binds the target through the generated
 * `<class>$$SlyBinder` of its class and of each superclass that has one; post(event) hands the
 * event to every binder that lists its type, on the thread that binder's MessageInfo asks for.
 */
class MessageDispatcher {

    /**
     * Routes a posted message (the event in message.obj) to its target's handlers and lists the
     * event types it takes.
     */
    interface MessageBinder {
        fun handlerMessage(message: Message)

        fun messages(): ArrayList<MessageInfo>?
    }

    /**
     * One event type a binder takes: delivered on the main looper [delay] ms after the post when
     * [mainThread], else at once on the posting thread when [sync], else on a background thread.
     */
    class MessageInfo(
        @JvmField val messageClass: Class<*>,
        @JvmField val mainThread: Boolean,
        @JvmField val sync: Boolean,
        @JvmField val delay: Long
    )

    /**
     * The binders of one registered target with the types each takes; the target is held weakly,
     * as the binders hold it.
     */
    private class Registration(target: Any, val binders: Map<MessageBinder, List<MessageInfo>>) {
        val target = WeakReference(target)
    }

    private val registrations = ArrayList<Registration>()

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Binds [target] once: registering it again before unregister changes nothing. A target
     * whose classes have no binder receives nothing.
     */
    fun register(target: Any) {
        synchronized(registrations) {
            registrations.removeAll { it.target.get() == null }
            if (registrations.any { it.target.get() === target }) {
                return
            }
            val binders = LinkedHashMap<MessageBinder, List<MessageInfo>>()
            var type: Class<*>? = target.javaClass
            while (type != null) {
                createBinder(type, target)?.let { binders[it] = it.messages().orEmpty() }
                type = type.superclass
            }
            if (binders.isNotEmpty()) {
                registrations.add(Registration(target, binders))
            }
        }
    }

    fun unregister(target: Any) {
        synchronized(registrations) {
            registrations.removeAll { it.target.get().let { registered -> registered == null || registered === target } }
        }
    }

    /**
     * Sends [event] as message.obj to each binder that lists a type [event] is an instance of.
     */
    fun post(event: Any) {
        val entries = synchronized(registrations) {
            registrations.flatMap { it.binders.entries }
        }
        for (entry in entries) {
            val info = entry.value.firstOrNull { it.messageClass.isInstance(event) } ?: continue
            val message = Message()
            message.obj = event
            val task = MessageDeliveryTask(entry, message)
            when {
                info.mainThread -> mainHandler.postDelayed(task, info.delay)
                info.sync -> task.run()
                else -> GlobalScope.launch(BackgroundExecutor.executor) {
                    delay(info.delay)
                    task.run()
                }
            }
        }
    }

    /**
     * The binder that `type`'s `$$SlyBinder` class makes for [target], or null when `type` has none.
     */
    private fun createBinder(type: Class<*>, target: Any): MessageBinder? {
        val binderClass = try {
            Class.forName(type.name + "\$\$SlyBinder", true, type.classLoader)
        } catch (e: ClassNotFoundException) {
            return null
        }
        return binderClass.getConstructor(type, MessageDispatcher::class.java).newInstance(target, this) as MessageBinder
    }

    companion object {
        /**
         * The one dispatcher the app posts to; JvmField so Java reads it as a static field.
         */
        @JvmField
        val dispatcher = MessageDispatcher()
    }
}
