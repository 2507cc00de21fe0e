package lib.common.arch.task;

/**
 * A piece of work that reports any number of values (progress, parts) before it completes or fails.
 */
public interface StreamTask<T> {

    void start(Emitter<T> emitter);

    /**
     * Stops the work; the emitter may then never be told.
     */
    void cancel();

    interface Emitter<T> {
        void onNext(T value);

        void onError(Throwable e);

        void onComplete();
    }
}
