/*
 * Base class for MessageObservable listeners; each change notification becomes an onMessage call
 * with the latest message, and the cast fails for any other registry.
 */
package app.message;

import android.os.Message;

import app.common.ListenerRegistry;

public abstract class MessageObserver extends ListenerRegistry.Listener {

  @Override
  public void onChanged(ListenerRegistry listenerRegistry) {
    MessageObservable messageObservable = (MessageObservable) listenerRegistry;
    onMessage(messageObservable.getMessage());
  }

  public abstract void onMessage(Message msg);
}
