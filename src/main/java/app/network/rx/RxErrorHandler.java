/*
 * Global RxJava error handler installed by RxHelper.initErrorHandler. It unwraps
 * UndeliverableException and silently drops I/O and interruption errors. NullPointerException,
 * IllegalArgumentException and IllegalStateException go to the current thread's uncaught-exception
 * handler, and any other throwable is ignored.
 */
package app.network.rx;

import io.reactivex.exceptions.UndeliverableException;

import java.io.IOException;
import java.net.SocketException;

import io.reactivex.functions.Consumer;

/**
 * RxError 处理
 */
public final class RxErrorHandler implements Consumer<Throwable> {
    @Override
    public void accept(Throwable e) throws Exception {
        // Errors that arrive after disposal come wrapped, so the cause decides how they are
        // handled.
        if (e instanceof UndeliverableException) {
            e = e.getCause();
        }
        if ((e instanceof IOException) || (e instanceof SocketException)) {
            return;
        }
        if (e instanceof InterruptedException) {
            return;
        }
        if ((e instanceof NullPointerException) || (e instanceof IllegalArgumentException)) {
            Thread.currentThread().getUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
            return;
        }
        if (e instanceof IllegalStateException) {
            Thread.currentThread().getUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
            return;
        }
    }
}
