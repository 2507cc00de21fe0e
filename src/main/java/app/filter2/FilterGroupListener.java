/*
 * Routes one group's filter events from FilterManager to FilterListener objects kept in a map. The
 * constructor registers the instance with the manager twice, as the group's message listener on
 * the given looper and as the group's config callback, and unregisterGroup undoes both. Add,
 * single-modify and config events pick the listener whose key equals the filter type, so keys
 * passed to setFilterListener act as type ids. Remove events carry only a filter id, so
 * findFilterId first searches for the listener holding it. Events with no matching listener, or
 * arriving before any listener is set, are dropped.
 */
package app.filter2;

import android.os.Looper;

import com.zalsaza.gpuimagefilter.param.BaseFilterParameter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import media.editor.filter.data.FilterConfigCallback;
import video.transition.decoder.FilterInfo;
import video.transition.decoder.PositionListener;

public class FilterGroupListener extends FilterConfigCallback implements FilterManager.FilterCallback {
    /**
     * Keyed by filter type; null until the first setFilterListener call, and every handler checks
     * for that.
     */
    public HashMap<Integer,FilterListener> filterListeners = null;
    /**
     * Set by the constructor after both registrations; unregisterGroup does nothing while it is
     * -1.
     */
    public int groupId = -1;

    public FilterGroupListener(Looper looper,Integer id){
        FilterManager.getInstance().addListener(this, looper, id);
        FilterManager.getInstance().registerFilterConfig(id, this);
        groupId = id;
    }

    @Override
    public void onFilterConfig(int FilterConfType,Integer positionID, Object effectPath,BaseFilterParameter param){
        // positionID, effectPath and param pass unchanged to the listener registered under the
        // config type.
        if(filterListeners != null && filterListeners.get(FilterConfType) != null){
            filterListeners.get(FilterConfType).onFilterConfUpdate(positionID,effectPath,param);
        }
    }

    public void unregisterGroup(){
        if(groupId != -1){
            FilterManager.getInstance().removeListener(this, groupId);
            FilterManager.getInstance().removeConfig(groupId);
        }
    }


    /**
     * Implemented per filter type; getFilterInfo reports the filter the listener currently holds,
     * which findFilterId matches against removal ids.
     */
    public static interface FilterListener{
        public FilterInfo getFilterInfo();
        public void onAdd(FilterInfo info);
        public void onRemove(Integer id);
        public void onModify(FilterInfo info);
        public void onFilterConfUpdate(Integer positionID,Object effectPath,BaseFilterParameter paramter);
    }

    public void setFilterListener(Integer Id,FilterListener listener){
        if (filterListeners == null) {
            filterListeners = new HashMap<>();
        }
        // A second call with the same Id replaces the earlier listener.
        filterListeners.put(Id,listener);
    }

    @Override
    public void onReset() {
    }

    /**
     * Returns the key of the listener that currently holds a filter with that id, else -1.
     * filterListeners must already exist, so callers check it for null first.
     */
    public final Integer findFilterId(Integer id) {
        // Worked case: with listeners {7 holding filterId 42, 8 holding filterId 50},
        // findFilterId(50) returns 8 and findFilterId(99) returns -1; if two listeners held the
        // same id, HashMap iteration order decides which key wins.
        Iterator iter = filterListeners.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            Integer key = (Integer) entry.getKey();
            FilterListener listener = (FilterListener) entry.getValue();
            if (listener.getFilterInfo() != null && listener.getFilterInfo().filterId == id) {
                return key;
            }
        }
        return -1;
    }


    @Override
    public void onAddList(ArrayList<FilterInfo> filters, long timestamp) {
        if (filterListeners == null) {
            return;
        }
        // Each filter goes to the listener for its own type, so one batch can reach several
        // listeners; filters whose type has no listener are skipped.
        for (FilterInfo filter : filters) {
            if (filterListeners.get(filter.type) != null) {
                filterListeners.get(filter.type).onAdd(filter);
            }
        }
    }

    @Override
    public void onAdd2(FilterInfo filter, long timestamp) {
        if (filterListeners == null) {
            return;
        }
        if (filterListeners.get(filter.type) != null) {
            filterListeners.get(filter.type).onAdd(filter);
        }
    }


    @Override
    public void onModifyList(ArrayList<FilterInfo> filters, long timestamp) {

    }

    @Override
    public void onModify2(FilterInfo filter, long timestamp, boolean isModify) {
        if (filterListeners == null) {
            return;
        }
        if (filterListeners.get(filter.type) != null) {
            filterListeners.get(filter.type).onModify(filter);
        }
    }

    @Override
    public void onRemoveList(ArrayList<Integer> ids, long timestamp) {
        if (filterListeners == null) {
            return;
        }
        for (Integer id : ids) {
            // Unlike onRemove2, the listener stays in the map after being told of the removal.
            Integer key = findFilterId(id);
            if (key == -1) {
                continue;
            }

            if (filterListeners.get(key) != null) {
                filterListeners.get(key).onRemove(id);
            }
        }
    }

    @Override
    public void onRemoveById(Integer ids, long timestamp) {
    }

    @Override
    public void onRemove2(Integer id, long timestamp) {
        if (filterListeners == null) {
            return;
        }
        // The returned value is a map key (a filter type), not a filter id.
        Integer filterId = findFilterId(id);
        if (filterId == -1) {
            return;
        }
        if (filterListeners.get(filterId) != null) {
            filterListeners.get(filterId).onRemove(id);
            // With the entry gone, later events of this type are dropped until setFilterListener
            // is called again.
            filterListeners.remove(filterId);
        }
    }

    @Override
    public void onCleared(long timestamp) {
    }

    @Override
    public void onFilterPositionConfig(FilterInfo filter, long timestamp, PositionListener positionListener) {
    }

    @Override
    public void onGroupCleared(long timestamp) {
    }


}
