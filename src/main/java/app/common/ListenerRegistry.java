package app.common;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An observable: notifyListeners tells each listener in the list, in order, that it changed.
 */
public class ListenerRegistry {

    public final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public void notifyListeners() {
        for (Listener listener : listeners) {
            listener.onChanged(this);
        }
    }

    public abstract static class Listener {
        public abstract void onChanged(ListenerRegistry listenerRegistry);
    }
}
