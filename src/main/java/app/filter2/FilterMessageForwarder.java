/*
 * Passes each OrangeFilter message first to the owning filter's doOFCallbackMsg, then to the event
 * callback held in that filter's reference when one is set, and returns the message string
 * unchanged.
 */
package app.filter2;

import com.orangefilter.OrangeFilter;

import media.sdk.api.callback.FilterMessageCallback;

public class FilterMessageForwarder implements OrangeFilter.MessageCallbackListener {

  public final BaseFilter baseFilter;

  public FilterMessageForwarder(BaseFilter baseFilter) {
    this.baseFilter = baseFilter;
  }

  @Override
  public String onReceiveMessage(int i, String s) {
    baseFilter.doOFCallbackMsg(i, s);

    FilterMessageCallback filterMessageCallback =
      baseFilter.mFilterMessageCallbackRef.get();

    if (filterMessageCallback != null) {
      filterMessageCallback.onEvent(s);
    }
    return s;
  }
}
