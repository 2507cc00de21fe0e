package app.live;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

/**
 * Wraps an observer so it only fires while the owning SingleLiveEvent holds an undelivered value.
 */
public class OneShotObserver<T> implements Observer<T> {

    public final SingleLiveEvent owner;
    public final Observer<? super T> observer;

    public OneShotObserver(SingleLiveEvent owner, Observer<? super T> observer) {
        this.owner = owner;
        this.observer = observer;
    }

    @Override
    public void onChanged(@Nullable T t) {
        // Only a value set since the last delivery is passed on, and only once
        if (SingleLiveEvent.getPending(owner).compareAndSet(true, false)) {
            observer.onChanged(t);
        }
    }
}
