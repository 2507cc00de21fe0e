package app.handler

/**
 * The message bus as one object: registrations and posts go to MessageDispatcher.dispatcher.
 */
object EventBus {

    fun register(target: Any) {
        MessageDispatcher.dispatcher.register(target)
    }

    fun unregister(target: Any) {
        MessageDispatcher.dispatcher.unregister(target)
    }

    fun post(event: Any) {
        MessageDispatcher.dispatcher.post(event)
    }
}
