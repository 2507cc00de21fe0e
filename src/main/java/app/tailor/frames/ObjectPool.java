package app.tailor.frames;

import java.util.ArrayList;

/**
 * A thread-safe pool used for recycling objects in order to avoid allocations.
 */
public class ObjectPool<T> implements ResultCallback<T>, Recyclable {
    /**
     * Idle items. The last one returned is handed out first.
     */
    public final ArrayList<T> items = new ArrayList<T>();
    public final Transformer<T> factory;
    public final PoolListener emptyListener;

    /**
     * A value below zero means no limit, since it is never decremented and never reaches 0. At
     * zero, obtain returns null once no idle item is left.
     */
    public int capacity;

    /**
     * Notified when an item is returned to a pool that had no items left to
     * hand out.
     */
    public interface PoolListener {
        void onPoolEmpty(ObjectPool<?> pool);
    }

    public ObjectPool(Transformer<T> factory, PoolListener emptyListener, int capacity) {
        this.factory = factory;
        this.emptyListener = emptyListener;
        this.capacity = capacity;
    }

    public ObjectPool(Transformer<T> factory) {
        this(factory, null, -1);
    }

    synchronized public T obtain() {
        if (!items.isEmpty()) {
            return factory.transform(this, items.remove(items.size() - 1));
        } else if (capacity == 0) {
            return null;
        } else {
            if (capacity > 0) {
                capacity--;
            }

            return factory.transform(this, null);
        }
    }

    /**
     * Called when a resource's count reaches zero. The item is added back even when that would go
     * past the original capacity.
     */
    @Override
    public void onResult(T value) {
        boolean empty;

        synchronized (this) {
            // Checked before the add, so it tells whether the pool had run dry.
            empty = (capacity == 0 && items.isEmpty());
            items.add(value);
        }

        // Called outside the lock, so the listener may call back into the pool.
        if (empty && emptyListener != null) {
            emptyListener.onPoolEmpty(this);
        }
    }
}
