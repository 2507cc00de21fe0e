package app.live;

import c.b.H;
import c.v.A;

/**
 * Wraps an observer so it only fires while the owning SingleLiveEvent holds an undelivered value.
 */
public class OneShotObserver<T> implements A<T> {

    public final SingleLiveEvent owner;
    public final A<? super T> observer;

    public OneShotObserver(SingleLiveEvent owner, A<? super T> observer) {
        this.owner = owner;
        this.observer = observer;
    }

    @Override
    public void a(@H T t) {
        // Only a value set since the last delivery is passed on, and only once
        if (SingleLiveEvent.getPending(owner).compareAndSet(true, false)) {
            observer.a(t);
        }
    }
}
