package app.live;

import c.b.Q;

public class IntLiveEvent extends SingleLiveEvent<Integer> {

    /**
     * Takes a primitive int and is fed by IntObserver after its null check.
     */
    public interface IntCallback {
        void accept(@Q int t);
    }
}
