/*
 * Calls each received task's onComplete hook; RxHelper subscribes it after switching to the main
 * thread.
 */
package app.network.rx;

import io.reactivex.functions.Consumer;

/**
 * RxTask 执行完毕回调
 */
public final class CompleteConsumer implements Consumer<RxTask> {

    @Override
    public void accept(RxTask rxTask) throws Exception {
        rxTask.onComplete();
    }
}
