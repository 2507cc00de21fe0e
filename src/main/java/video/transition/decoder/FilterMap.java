package video.transition.decoder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The live filter objects of a render chain, by group key, each group in insertion order of its
 * filter ids. Each entry keeps its filter type.
 */
public class FilterMap<K, V> {

    public static class FilterResult<K, V> {
        public V filter;
        public ArrayList<V> filters;
    }

    public static class Entry<V> {
        public final int type;
        public final V filter;

        public Entry(int type, V filter) {
            this.type = type;
            this.filter = filter;
        }
    }

    public final Map<Integer, LinkedHashMap<K, Entry<V>>> groups = new ConcurrentHashMap<>();

    public synchronized void putFilter(K id, int type, V filter, int groupKey) {
        LinkedHashMap<K, Entry<V>> group = groups.get(groupKey);
        if (group == null) {
            group = new LinkedHashMap<>();
            groups.put(groupKey, group);
        }
        group.put(id, new Entry<>(type, filter));
    }

    public synchronized V lookup(K id, int groupKey) {
        LinkedHashMap<K, Entry<V>> group = groups.get(groupKey);
        Entry<V> entry = group == null ? null : group.get(id);
        return entry == null ? null : entry.filter;
    }

    /** The filter of this id, left in the map. */
    public V takeFilter(K id, int groupKey) {
        return lookup(id, groupKey);
    }

    public FilterResult<K, V> getFilter(K id, int groupKey) {
        FilterResult<K, V> result = new FilterResult<>();
        result.filter = lookup(id, groupKey);
        return result;
    }

    /** The group's filters in order; an unknown group gives an empty list. */
    public synchronized FilterResult<K, V> getGroup(int groupKey) {
        FilterResult<K, V> result = new FilterResult<>();
        result.filters = new ArrayList<>();
        LinkedHashMap<K, Entry<V>> group = groups.get(groupKey);
        if (group != null) {
            for (Entry<V> entry : group.values()) {
                result.filters.add(entry.filter);
            }
        }
        return result;
    }

    /** Removes the entry only when its type matches. */
    public synchronized void removeEntry(K id, int type, int groupKey) {
        LinkedHashMap<K, Entry<V>> group = groups.get(groupKey);
        if (group != null) {
            Entry<V> entry = group.get(id);
            if (entry != null && entry.type == type) {
                group.remove(id);
            }
        }
    }

    public synchronized void clearGroup(int groupKey) {
        groups.remove(groupKey);
    }
}
