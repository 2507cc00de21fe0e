// Stand-in for media.sdk.api.callback.FilterMessageCallback (not served): receives the messages an
// effect sends out.
package media.sdk.api.callback;

public interface FilterMessageCallback {
    void onEvent(String message);
}
