package app.live;

import c.b.H;
import c.v.A;

public class IntObserver implements A<Integer> {

    public IntLiveEvent.IntCallback callback;

    @Override
    public void a(@H Integer integer) {
        // Null values are dropped so the callback's int parameter is never unboxed from null.
        if (integer == null) {
            return;
        }
        callback.accept(integer);
    }
}
