package lib.common.arch.task;

/**
 * A piece of work that ends once, with a result or a failure, told to the callback it is started with.
 */
public interface ResultTask<T> {

    void execute(Callback<T> callback);

    /**
     * Stops the work; the callback may then never be told.
     */
    void cancel();

    interface Callback<T> {
        void onSuccess(T result);

        void onFailure(Exception e);
    }
}
