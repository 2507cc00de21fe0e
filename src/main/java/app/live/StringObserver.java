/*
 * Forwards each non-null string to the assigned callback, which must be set before the first value
 * arrives.
 */
package app.live;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

public class StringObserver implements Observer<String> {

    public StringLiveEvent.StringCallback callback;

    @Override
    public void onChanged(@Nullable String s) {
        if (s == null) {
            return;
        }
        callback.accept(s);
    }
}
