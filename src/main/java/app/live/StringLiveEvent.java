/*
 * A single-delivery event for strings, plus a matching string callback.
 */
package app.live;

public class StringLiveEvent extends SingleLiveEvent<String> {

    public interface StringCallback {
        void accept(String t);
    }
}
