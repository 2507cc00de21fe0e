/*
 * LiveData that hands each set value to at most one observer delivery. setValue raises the shared
 * pending flag, and observe wraps every observer in a OneShotObserver that delivers only if it can
 * clear that flag. After the first delivery, other observers and later registrations get nothing
 * until the next setValue.
 */
package app.live;

import android.util.Log;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import java.util.concurrent.atomic.AtomicBoolean;

public class SingleLiveEvent<T> extends MutableLiveData<T> {

    /**
     * Set on each setValue(...) call and cleared by the first wrapper that delivers, so each value
     * reaches at most one observer.
     */
    public final AtomicBoolean pending = new AtomicBoolean(false);

    public static AtomicBoolean getPending(SingleLiveEvent event) {
        return event.pending;
    }

    @MainThread
    @Override
    public void setValue(@Nullable T t) {
        // The flag is raised before super.setValue because super dispatches to active observers
        // inside that call, and they test this flag.
        pending.set(true);
        super.setValue(t);
    }

    @MainThread
    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
        if (hasActiveObservers()) {
            Log.w("SingleLiveEvent", "Multiple observers registered but only one will be notified of changes.");
        }
        super.observe(owner, new OneShotObserver<T>(this, observer));
    }
}
