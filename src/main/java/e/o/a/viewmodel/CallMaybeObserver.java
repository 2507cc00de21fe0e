package e.o.a.viewmodel;

import g.b.t;

public class CallMaybeObserver implements t {

    public final RepositoryCall call;

    public CallMaybeObserver(RepositoryCall call) {
        this.call = call;
    }

    @Override
    public void onSubscribe(@g.b.b.e_2 g.b.c.b_2 d) {
        RepositoryCall.setDisposable(call, d);
    }

    /**
     * A value ends the call: it is delivered once, then the call is marked done.
     */
    @Override
    public void onSuccess(@g.b.b.e_2 Object value) {
        CallResult result = new CallResult<>(value, null);
        RepositoryCall.deliver(this.call, result);
        RepositoryCall.setFinished(this.call, true);
    }

    @Override
    public void onError(@g.b.b.e_2 Throwable e) {
        CallResult result = new CallResult<>(null, e);
        RepositoryCall.deliver(this.call, result);
        RepositoryCall.setFinished(this.call, true);
    }

    /**
     * Completing without a value finishes the call with no callback at all, so callers must not
     * wait for one.
     */
    @Override
    public void onComplete() {
        RepositoryCall.setFinished(this.call, true);
    }
}
