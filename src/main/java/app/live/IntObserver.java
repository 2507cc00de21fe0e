/*
 * Forwards each non-null integer to the assigned callback, which must be set before the first
 * value arrives; null values are dropped.
 */
package app.live;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

public class IntObserver implements Observer<Integer> {

    public IntLiveEvent.IntCallback callback;

    @Override
    public void onChanged(@Nullable Integer integer) {
        if (integer == null) {
            return;
        }
        callback.accept(integer);
    }
}
