package app.tailor.frames;

/**
 * A callback interface to notify that a result (<code>value</code>) should be
 * stored, recycled, or used for a state change.
 *
 * @param <T> the type of the stored value.
 */
public interface ResultCallback<T> {
    /**
     * Called with a value that should be stored, recycled, or used for a state change.
     */
    void onResult(T value);
}
