/*
 * Flowable subscriber feeding its RepositoryCall: the Subscription is stored where cancel can
 * cancel it, each item is delivered as a CallResult, and error or completion marks the call
 * finished.
 */
package e.o.a.viewmodel;

import io.reactivex.FlowableSubscriber;

public class CallSubscriber implements FlowableSubscriber {

    public final RepositoryCall call;

    public CallSubscriber(RepositoryCall call) {
        this.call = call;
    }

    @Override
    public void onSubscribe(@io.reactivex.annotations.NonNull org.reactivestreams.Subscription s) {
        RepositoryCall.setDisposable(call, s);
    }

    @Override
    public void onNext(Object o) {
        CallResult result = new CallResult<>(o, null);
        // Items are delivered without marking the call finished.
        RepositoryCall.deliver(call, result);
    }

    @Override
    public void onError(Throwable t) {
        CallResult result = new CallResult<>(null, t);
        RepositoryCall.deliver(this.call, result);
        RepositoryCall.setFinished(this.call, true);
    }

    @Override
    public void onComplete() {
        RepositoryCall.setFinished(this.call, true);
    }

}
