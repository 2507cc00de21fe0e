package e.o.a.viewmodel;

/**
 * 每个Source可能会有多个返回值，或者出现错误时的返回值
 */
public class CallResult<T> {

    public final T value;
    public final Throwable error;

    /**
     * Observers set one of value or error and pass null for the other; completion creates no
     * CallResult.
     */
    public CallResult(T value, Throwable error) {
        this.value = value;
        this.error = error;
    }

    /** The value; callers read it as data. */
    public T getData() {
        return value;
    }

}
