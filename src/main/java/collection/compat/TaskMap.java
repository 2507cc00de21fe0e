package collection.compat;

import java.util.HashMap;

/**
 * A map from a submitted task to the wrapper that runs it.
 */
public class TaskMap<K, V> extends HashMap<K, V> {
}
