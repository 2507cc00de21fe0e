package e.o.a.viewmodel;

import g.b.M;

public class CallSingleObserver implements M {

    public final RepositoryCall call;

    public CallSingleObserver(RepositoryCall call) {
        this.call = call;
    }

    @Override
    public void onSubscribe(@g.b.b.e_2 g.b.c.b_2 d) {
        RepositoryCall.setDisposable(call, d);
    }

    /**
     * One result only: it is delivered, then the call is marked done so CallPool may prune it.
     */
    @Override
    public void onSuccess(@g.b.b.e_2 Object value) {
        CallResult result = new CallResult<>(value, null);
        RepositoryCall.deliver(this.call, result);
        RepositoryCall.setFinished(this.call, true);
    }

    /**
     * A failure is delivered as a CallResult with a null value, then the call is done.
     */
    @Override
    public void onError(@g.b.b.e_2 Throwable e) {
        CallResult result = new CallResult<>(null, e);
        RepositoryCall.deliver(this.call, result);
        RepositoryCall.setFinished(this.call, true);
    }

}
