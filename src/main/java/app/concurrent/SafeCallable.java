package app.concurrent;

import java.util.concurrent.Callable;

/**
 * a callabe that returns null when exceptions occurs
 */
public final class SafeCallable implements Callable {

    public Callable callable;

    @Override
    public Object call() {
        try {
            return callable.call();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
