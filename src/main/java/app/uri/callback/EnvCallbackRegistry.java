/*
 * Keeps one static list of EnvCallbacks and hands an Env to each in registration order. Nothing
 * removes or deduplicates entries, so registering the same callback twice makes it run twice per
 * dispatch.
 */
package app.uri.callback;

import com.bi.baseapi.uriprovider.Env;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class EnvCallbackRegistry {
    /**
     * The synchronized wrapper makes single add and copy calls from several threads take the
     * list's lock.
     */
    public static final List<EnvCallback> callbacks = Collections.synchronizedList(new ArrayList<>());

    public static void register(EnvCallback onChange) {
        callbacks.add(onChange);
    }

    // Iterates over a snapshot so callbacks may register others while dispatching
    public static void dispatch(Env env) {
        // Callbacks registered while this loop runs are not in the copy and first run on the next
        // dispatch. An exception from one callback stops the remaining ones for this dispatch.
        LinkedList<EnvCallback> tmp = new LinkedList<>(callbacks);
        for (EnvCallback callback : tmp) {
            callback.accept(env);
        }
    }
}
