/*
 * Maybe observer that forwards events into its RepositoryCall: the disposable is stored so cancel
 * can dispose it, a success or error is delivered as a CallResult, and the call is then marked
 * finished.
 */
package e.o.a.viewmodel;

import io.reactivex.MaybeObserver;

public class CallMaybeObserver implements MaybeObserver {

    public final RepositoryCall call;

    public CallMaybeObserver(RepositoryCall call) {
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
        RepositoryCall.setFinished(this.call, true);
    }

    @Override
    public void onError(@io.reactivex.annotations.NonNull Throwable e) {
        CallResult result = new CallResult<>(null, e);
        RepositoryCall.deliver(this.call, result);
        RepositoryCall.setFinished(this.call, true);
    }

    @Override
    public void onComplete() {
        // An empty Maybe completes without a value, so nothing is delivered; the call is only
        // marked finished.
        RepositoryCall.setFinished(this.call, true);
    }
}
