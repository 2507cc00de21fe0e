package e.o.a.viewmodel;

import g.b.A;
import g.b.J;
import g.b.j_2;
import g.b.q_2;

public class RepositoryCall<T> implements Call2 {

    public Callback2<T> callback;
    // 订阅时得到的Disposable或Subscription，用于取消
    public Object disposable;
    public volatile boolean finished = false;
    public volatile boolean canceled = false;
    public boolean enqueued = false;
    public Object source;

    public RepositoryCall(A<T> flow) {
        source = flow;
    }

    /**
     * Called from onSubscribe. Until then disposable is null, and cancel only sets the flag.
     */
    public static Object setDisposable(RepositoryCall call, Object disposable) {
        call.disposable = disposable;
        return disposable;
    }

    @Override
    public void cancel() {
        // The flag is set first, so deliver drops anything that arrives while disposing.
        this.canceled = true;
        Object disposable = this.disposable;
        if (disposable instanceof g.b.c.b_2) {
            ((g.b.c.b_2) disposable).dispose();
        } else if (disposable instanceof p.g.d_2) {
            ((p.g.d_2) disposable).cancel();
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

    /**
     * CallPool removes calls for which this holds.
     */
    public boolean isDone() {
        return this.finished || this.canceled;
    }

    public void enqueue(Callback2<T> callback) {
        // Only the flag check is locked. A second enqueue throws even if the first one returned
        // early.
        synchronized (this) {
            if (enqueued) {
                throw new IllegalStateException("ViewModelCall只能enqueue一次");
            }
            enqueued = true;
        }

        // If the call was canceled or finished before this point, nothing is subscribed and the
        // callback is never stored.
        if (canceled || finished) return;

        this.callback = callback;

        Object source = this.source;
        if (source instanceof A) {
            subscribeObservable((A<T>) source);
        } else if (source instanceof J) {
            subscribeSingle((J<T>) source);
        } else if (source instanceof j_2) {
            subscribeFlowable((j_2<T>) source);
        } else {
            // Any source not matched above is cast to q_2; the shown constructors only store A or
            // J.
            subscribeMaybe((q_2<T>) source);
        }
    }

    public RepositoryCall(J<T> single) {
        source = single;
    }

    public final void subscribeObservable(A<T> source) {
        source.subscribeOn(g.b.m.b_2.b())
                .observeOn(g.b.a.b.b_2.a())
                .subscribe(new CallObserver(this));
    }

    public final void subscribeSingle(J<T> source) {
        source.b(g.b.m.b_2.b())
                .a(g.b.a.b.b_2.a())
                .a(new CallSingleObserver(this));
    }

    public final void subscribeFlowable(j_2<T> source) {
        source.subscribeOn(g.b.m.b_2.b())
                .observeOn(g.b.a.b.b_2.a())
                .subscribe(new CallSubscriber(this));
    }

    public final void subscribeMaybe(q_2<T> source) {
        source.b(g.b.m.b_2.b())
                .a(g.b.a.b.b_2.a())
                .a(new CallMaybeObserver(this));
    }

    public final void deliver(CallResult<T> result) {
        // Results are dropped before enqueue stores a callback and after cancel.
        if (callback != null && !canceled) {
            callback.onResult(result);
        }
    }

}
