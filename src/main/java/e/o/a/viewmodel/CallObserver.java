/*
 * Observable observer that hands each emitted item to its RepositoryCall as a value CallResult,
 * stores the disposable for cancel, and marks the call finished on error or completion.
 */
package e.o.a.viewmodel;

import io.reactivex.Observer;

public class CallObserver implements Observer {

    public final RepositoryCall call;

    public CallObserver(RepositoryCall call) {
        this.call = call;
    }

    @Override
    public void onSubscribe(@io.reactivex.annotations.NonNull io.reactivex.disposables.Disposable d) {
        RepositoryCall.setDisposable(call, d);
    }

    @Override
    public void onNext(@io.reactivex.annotations.NonNull Object o) {
        CallResult result = new CallResult<>(o, null);
        // Not marked finished here, because an Observable may emit several items, e.g. a cache
        // Result then a network Result.
        RepositoryCall.deliver(call, result);
    }

    @Override
    public void onError(@io.reactivex.annotations.NonNull Throwable e) {
        CallResult result = new CallResult<>(null, e);
        RepositoryCall.deliver(this.call, result);
        RepositoryCall.setFinished(this.call, true);
    }

    @Override
    public void onComplete() {
        RepositoryCall.setFinished(this.call, true);
    }
}
