/*
 * Single observer linking one subscription to its RepositoryCall: it stores the disposable for
 * cancel, delivers the value or the error as a CallResult, then marks the call finished.
 */
package e.o.a.viewmodel;

import io.reactivex.SingleObserver;

public class CallSingleObserver implements SingleObserver {

    public final RepositoryCall call;

    public CallSingleObserver(RepositoryCall call) {
        this.call = call;
    }

    @Override
    public void onSubscribe(@io.reactivex.annotations.NonNull io.reactivex.disposables.Disposable d) {
        RepositoryCall.setDisposable(call, d);
    }

    @Override
    public void onSuccess(@io.reactivex.annotations.NonNull Object value) {
        CallResult result = new CallResult<>(value, null);
        RepositoryCall.deliver(this.call, result);
        // Set after delivering, so isDone stays false while the callback runs.
        RepositoryCall.setFinished(this.call, true);
    }

    @Override
    public void onError(@io.reactivex.annotations.NonNull Throwable e) {
        CallResult result = new CallResult<>(null, e);
        RepositoryCall.deliver(this.call, result);
        RepositoryCall.setFinished(this.call, true);
    }

}
