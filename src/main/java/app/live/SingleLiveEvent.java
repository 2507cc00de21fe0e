package app.live;

import android.util.Log;

import c.b.D;
import c.b.G;
import c.b.H;
import c.v.A;
import c.v.o_2;
import c.v.z;

import java.util.concurrent.atomic.AtomicBoolean;

public class SingleLiveEvent<T> extends z<T> {

    /**
     * Set on each b(...) call and cleared by the first wrapper that delivers, so each value
     * reaches at most one observer.
     */
    public final AtomicBoolean pending = new AtomicBoolean(false);

    public static AtomicBoolean getPending(SingleLiveEvent event) {
        return event.pending;
    }

    @D
    @Override
    public void b(@H T t) {
        pending.set(true);
        super.b(t);
    }

    @D
    @Override
    public void a(@G o_2 owner, @G A<? super T> observer) {
        if (c()) {
            Log.w("SingleLiveEvent", "Multiple observers registered but only one will be notified of changes.");
        }
        // Every observer is wrapped. With several, whichever consumes the pending flag first
        // receives the value.
        super.a(owner, new OneShotObserver<T>(this, observer));
    }
}
