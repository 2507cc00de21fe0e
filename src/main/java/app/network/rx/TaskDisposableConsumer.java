/*
 * Runs on subscription and hands the pipeline's Disposable to the captured task, so RxTask.dispose
 * can cancel a pending or delayed run.
 */
package app.network.rx;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * Task 数据处理
 */
public final class TaskDisposableConsumer implements Consumer<Disposable> {

    public final RxTask task;

    public TaskDisposableConsumer(RxTask task) {
        this.task = task;
    }

    @Override
    public void accept(Disposable disposable) throws Exception {
        task.setDisposable(disposable);
    }
}
