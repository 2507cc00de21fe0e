/*
 * One cancellable subscription to an Rx source whose results reach a callback on the Android main
 * thread. The constructor stores the source; enqueue, allowed once, records the callback and
 * subscribes on the io scheduler through the observer class matching the source type. Those
 * observers use the static helpers to store the disposable, deliver CallResult values and set
 * finished. cancel sets canceled and disposes or cancels whatever was stored.
 */
package e.o.a.viewmodel;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.Flowable;
import io.reactivex.Maybe;

public class RepositoryCall<T> implements CancelableCall {

    public CallResultCallback<T> callback;
    // 订阅时得到的Disposable或Subscription，用于取消
    public Object disposable;
    /**
     * volatile so a write by an observer or by cancel on one thread is seen by isDone, enqueue and
     * deliver on another.
     */
    public volatile boolean finished = false;
    public volatile boolean canceled = false;
    public boolean enqueued = false;
    public Object source;

    public RepositoryCall(Observable<T> flow) {
        source = flow;
    }

    public static Object setDisposable(RepositoryCall call, Object disposable) {
        call.disposable = disposable;
        return disposable;
    }

    @Override
    public void cancel() {
        this.canceled = true;
        // Read once into a local; if cancel runs before onSubscribe stored anything, nothing is
        // disposed, but the canceled flag still makes deliver drop results.
        Object disposable = this.disposable;
        if (disposable instanceof io.reactivex.disposables.Disposable) {
            ((io.reactivex.disposables.Disposable) disposable).dispose();
        } else if (disposable instanceof org.reactivestreams.Subscription) {
            ((org.reactivestreams.Subscription) disposable).cancel();
        }
    }

    @Override
    public boolean isCanceled() {
        return this.canceled;
    }

    public static void deliver(RepositoryCall call, CallResult result) {
        call.deliver(result);
    }

    public static boolean setFinished(RepositoryCall call, boolean finished) {
        call.finished = finished;
        return finished;
    }

    public boolean isDone() {
        return this.finished || this.canceled;
    }

    public void enqueue(CallResultCallback<T> callback) {
        // Only the check-and-set of enqueued is locked, so two concurrent enqueue calls cannot
        // both pass; a second call throws even if the first returned early.
        synchronized (this) {
            if (enqueued) {
                throw new IllegalStateException("ViewModelCall只能enqueue一次");
            }
            enqueued = true;
        }

        // A call cancelled before enqueue never subscribes and never stores its callback.
        if (canceled || finished) return;

        this.callback = callback;

        Object source = this.source;
        if (source instanceof Observable) {
            subscribeObservable((Observable<T>) source);
        } else if (source instanceof Single) {
            subscribeSingle((Single<T>) source);
        } else if (source instanceof Flowable) {
            subscribeFlowable((Flowable<T>) source);
        } else {
            // Any source not matched above is cast to Maybe; the shown constructors only store
            // Observable or Single.
            subscribeMaybe((Maybe<T>) source);
        }
    }

    public RepositoryCall(Single<T> single) {
        source = single;
    }

    public final void subscribeObservable(Observable<T> source) {
        source.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new CallObserver(this));
    }

    public final void subscribeSingle(Single<T> source) {
        source.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new CallSingleObserver(this));
    }

    public final void subscribeFlowable(Flowable<T> source) {
        source.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new CallSubscriber(this));
    }

    public final void subscribeMaybe(Maybe<T> source) {
        source.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new CallMaybeObserver(this));
    }

    public final void deliver(CallResult<T> result) {
        // Results that arrive after cancel are dropped here. A null callback is allowed and simply
        // drops every result.
        if (callback != null && !canceled) {
            callback.onResult(result);
        }
    }

}
