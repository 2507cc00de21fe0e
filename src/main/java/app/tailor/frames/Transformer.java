package app.tailor.frames;

/**
 * A transformer for items in a {@link ObjectPool}.
 * Transformers can either:
 * <ul>
 * <li> Take an existing (recycled) object and refurbish to prepare it for
 * re-use.
 * <li> Create a new object if the previous object is NULL.
 * </ul>
 */
public interface Transformer<T> {
    /**
     * obj is null when a new object must be created; listener is where it goes when recycled.
     */
    T transform(ResultCallback<T> listener, T obj);
}
