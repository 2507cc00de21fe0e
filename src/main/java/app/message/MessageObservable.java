/*
 * Keeps the most recent message and notifies its registered listeners whenever a new one is set.
 */
package app.message;

import android.os.Message;

import app.common.ListenerRegistry;

public class MessageObservable extends ListenerRegistry {

  public Message message;

  public void setMessage(Message msg) {
    this.message = msg;
    super.notifyListeners();
  }

  public Message getMessage() {
    return message;
  }
}
