package app.util;

/**
 * Callbacks of no and two arguments, called back with a result.
 */
public class Method {

    public interface Func<R> {
        R invoke();
    }

    public interface Func2<P1, P2, R> {
        R invoke(P1 p1, P2 p2);
    }
}
