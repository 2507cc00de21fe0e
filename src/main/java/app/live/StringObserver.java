package app.live;

import c.b.H;
import c.v.A;

public class StringObserver implements A<String> {

    public StringLiveEvent.StringCallback callback;

    @Override
    public void a(@H String s) {
        // Null values are dropped, so the callback only ever sees non-null strings.
        if (s == null) {
            return;
        }
        callback.accept(s);
    }
}
