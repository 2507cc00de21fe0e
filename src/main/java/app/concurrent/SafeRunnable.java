/*
 * Runs a wrapped Runnable inside try/catch, printing any Exception's stack trace so it never
 * reaches the calling thread; an Error still propagates.
 */
package app.concurrent;

/**
 * excuting runnable in trycatch block
 */
public final class SafeRunnable implements Runnable {

    public final Runnable runnable;

    public SafeRunnable(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void run() {
        try {
            runnable.run();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
