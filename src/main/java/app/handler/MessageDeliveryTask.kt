/*
 * Runnable delivering a message to the MessageBinder in the entry's key.
 */
package app.handler

import android.os.Message

class MessageDeliveryTask(val entry: Map.Entry<*, *>, val message: Message) : Runnable {
  override fun run() {
    (entry.key as MessageDispatcher.MessageBinder).handlerMessage(message)
  }
}
