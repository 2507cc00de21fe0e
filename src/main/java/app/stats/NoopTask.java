/*
 * A Runnable whose run method has an empty body.
 */
package app.stats;

public class NoopTask implements Runnable {
    @Override
    public void run() {

    }
}
