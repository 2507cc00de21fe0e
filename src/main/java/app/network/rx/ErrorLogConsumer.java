/*
 * Error consumer for RxHelper task pipelines: it prints the failure's stack trace and does nothing
 * else, so the error is not rethrown.
 */
package app.network.rx;

import io.reactivex.functions.Consumer;

/**
 * 处理日志Consumer
 */
public final class ErrorLogConsumer implements Consumer<Throwable> {
    @Override
    public void accept(Throwable throwable) throws Exception {
        throwable.printStackTrace();
    }
}
