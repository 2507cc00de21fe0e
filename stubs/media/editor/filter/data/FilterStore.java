// Stand-in for media.editor.filter.data.FilterStore (not served): the result record of the filter
// table's operations.
package media.editor.filter.data;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class FilterStore {
    public static class FilterResult<K, V> {
        public boolean success = false;
        public long timestamp = 0;
        public V filter;
        public ArrayList<V> filters;
        public CopyOnWriteArrayList<V> filterQueue;
        public ArrayList<K> removedIds;
    }
}
