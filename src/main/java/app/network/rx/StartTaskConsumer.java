/*
 * Calls each received task's onStart hook; RxHelper runs it after the delay, before the switch to
 * the main thread.
 */
package app.network.rx;

import io.reactivex.functions.Consumer;

/**
 * Task启动
 */
public final class StartTaskConsumer implements Consumer<RxTask> {

    @Override
    public void accept(RxTask rxTask) throws Exception {
        rxTask.onStart();
    }
}
