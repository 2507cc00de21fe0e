package app.tailor.frames;

/**
 * A base class for special resources that implement a {@link #recycle()}
 * method by calling the {@link ResultCallback#onResult(Object)} method on the
 * specified <code>callback</code> object. This allows the creator of an object
 * to specify what happens in the recycle method.
 *
 * @param <T> the type of the stored callback object.
 */
public abstract class CallbackResource<T> extends RefCountedResource {
    /**
     * When the count reaches zero, this gets the resource back, usually its ObjectPool.
     */
    public final ResultCallback<T> callback;

    public CallbackResource(ResultCallback<T> callback) {
        this.callback = callback;
    }
}
