package e.o.a.viewmodel;

import g.b.H;

public class CallObserver implements H {

    public final RepositoryCall call;

    public CallObserver(RepositoryCall call) {
        this.call = call;
    }

    @Override
    public void onSubscribe(@g.b.b.e_2 g.b.c.b_2 d) {
        RepositoryCall.setDisposable(call, d);
    }

    /**
     * The call is not finished here, because more values may follow.
     */
    @Override
    public void onNext(@g.b.b.e_2 Object o) {
        CallResult result = new CallResult<>(o, null);
        RepositoryCall.deliver(call, result);
    }

    /**
     * The error reaches the callback first; only then does the call count as done for pool
     * pruning.
     */
    @Override
    public void onError(@g.b.b.e_2 Throwable e) {
        CallResult result = new CallResult<>(null, e);
        RepositoryCall.deliver(this.call, result);
        RepositoryCall.setFinished(this.call, true);
    }

    /**
     * Completion is not delivered to the callback; it only marks the call done.
     */
    @Override
    public void onComplete() {
        RepositoryCall.setFinished(this.call, true);
    }
}
