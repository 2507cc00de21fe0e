package lib.common.arch.task;

import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

/**
 * Runs tasks as Observables: subscribing starts the task, disposing before it ends cancels it.
 */
public final class TaskObservables {

    private TaskObservables() {
    }

    /**
     * One value then completion on success, the failure as the error.
     */
    public static <T> Observable<T> fromTask(final ResultTask<T> task) {
        return Observable.create((ObservableEmitter<T> emitter) -> {
            AtomicBoolean ended = new AtomicBoolean();
            // the emitter disposes itself when the task ends too; only an early dispose cancels the work
            emitter.setCancellable(() -> {
                if (!ended.get()) {
                    task.cancel();
                }
            });
            task.execute(new ResultTask.Callback<T>() {
                @Override
                public void onSuccess(T result) {
                    ended.set(true);
                    emitter.onNext(result);
                    emitter.onComplete();
                }

                @Override
                public void onFailure(Exception e) {
                    ended.set(true);
                    emitter.tryOnError(e);
                }
            });
        });
    }

    /**
     * Every value the task emits, then its completion or error.
     */
    public static <T> Observable<T> fromStreamTask(final StreamTask<T> task) {
        return Observable.create((ObservableEmitter<T> emitter) -> {
            AtomicBoolean ended = new AtomicBoolean();
            emitter.setCancellable(() -> {
                if (!ended.get()) {
                    task.cancel();
                }
            });
            task.start(new StreamTask.Emitter<T>() {
                @Override
                public void onNext(T value) {
                    emitter.onNext(value);
                }

                @Override
                public void onError(Throwable e) {
                    ended.set(true);
                    emitter.tryOnError(e);
                }

                @Override
                public void onComplete() {
                    ended.set(true);
                    emitter.onComplete();
                }
            });
        });
    }
}
