// Stand-in for media.editor.filter.data.FilterTable (not served): the effects SDK's store of filters
// by session (source) id. Each change takes a new timestamp from one increasing counter.
package media.editor.filter.data;

import com.zalsaza.gpuimagefilter.param.BaseFilterParameter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import media.editor.filter.data.FilterStore.FilterResult;
import video.transition.decoder.FilterInfo;
import video.transition.decoder.ResultCallback;
import video.transition.decoder.TimeIndex;
import video.transition.decoder.TimeSlot;
import video.transition.decoder.TimedChunk;

@SuppressWarnings("unchecked")
public class FilterTable<K, V> {

    public static class Group {
        public ResultCallback callback;
        public final CopyOnWriteArrayList<FilterInfo> filters = new CopyOnWriteArrayList<>();
    }

    public final Map<Integer, Group> groups = new ConcurrentHashMap<>();
    public final AtomicLong clock = new AtomicLong(0);

    public long newTimestamp() {
        return clock.incrementAndGet();
    }

    public FilterResult<K, V> newTimestampResult() {
        FilterResult<K, V> result = new FilterResult<>();
        result.success = true;
        result.timestamp = newTimestamp();
        return result;
    }

    public synchronized Group group(int sourceId) {
        Group group = groups.get(sourceId);
        if (group == null) {
            group = new Group();
            groups.put(sourceId, group);
        }
        return group;
    }

    public void addGroup(ResultCallback callback, Integer sourceId) {
        group(sourceId).callback = callback;
    }

    public ResultCallback getGroupInfo(int sourceId) {
        Group group = groups.get(sourceId);
        return group == null ? null : group.callback;
    }

    public long addFilter(int filterId, int type, FilterInfo info, Integer sourceId) {
        Group group = group(sourceId);
        group.filters.add(info);
        long timestamp = newTimestamp();
        if (group.callback != null) {
            group.callback.onResult(0, info);
        }
        return timestamp;
    }

    public FilterResult<K, V> getFilterGroup(int sourceId) {
        FilterResult<K, V> result = new FilterResult<>();
        Group group = groups.get(sourceId);
        if (group != null) {
            result.filters = (ArrayList<V>) new ArrayList<>(group.filters);
            result.success = true;
        }
        result.timestamp = clock.get();
        return result;
    }

    public FilterResult<K, V> getFilterQueue(int type, int sourceId) {
        FilterResult<K, V> result = new FilterResult<>();
        CopyOnWriteArrayList<FilterInfo> queue = new CopyOnWriteArrayList<>();
        Group group = groups.get(sourceId);
        if (group != null) {
            for (FilterInfo info : group.filters) {
                if (info.type == type) {
                    queue.add(info);
                }
            }
        }
        result.filterQueue = (CopyOnWriteArrayList<V>) queue;
        result.success = true;
        return result;
    }

    public FilterResult<K, V> removeGroupFilters(Integer sourceId) {
        FilterResult<K, V> result = new FilterResult<>();
        Group group = groups.get(sourceId);
        if (group != null && !group.filters.isEmpty()) {
            ArrayList<Integer> ids = new ArrayList<>();
            for (FilterInfo info : group.filters) {
                ids.add(info.filterId);
            }
            group.filters.clear();
            result.removedIds = (ArrayList<K>) ids;
            result.success = true;
        }
        result.timestamp = newTimestamp();
        return result;
    }

    public FilterResult<K, V> findFilter(int filterId, int sourceId) {
        FilterResult<K, V> result = new FilterResult<>();
        Group group = groups.get(sourceId);
        if (group != null) {
            for (FilterInfo info : group.filters) {
                if (info.filterId == filterId) {
                    result.filter = (V) info;
                    result.success = true;
                    break;
                }
            }
        }
        result.timestamp = clock.get();
        return result;
    }

    public FilterResult<K, V> removeFilter(int filterId, int type, int sourceId) {
        FilterResult<K, V> result = findFilter(filterId, sourceId);
        if (result.filter != null && ((FilterInfo) result.filter).type == type) {
            result.success = groups.get(sourceId).filters.remove(result.filter);
            result.timestamp = newTimestamp();
        } else {
            result.success = false;
        }
        return result;
    }

    /** Adds the parameter under its own id to the filter with this id. */
    public FilterResult<K, V> addParameter(int filterId, BaseFilterParameter param, int sourceId) {
        FilterResult<K, V> result = findFilter(filterId, sourceId);
        if (result.filter != null) {
            ((FilterInfo) result.filter).params.put(param.mParameterID, param);
            result.timestamp = newTimestamp();
        }
        result.success = result.filter != null;
        return result;
    }

    /** Adds the parameter to the session's first filter of this type. */
    public FilterResult<K, V> addFilterWithParameter(int type, BaseFilterParameter param, int sourceId) {
        FilterResult<K, V> result = new FilterResult<>();
        Group group = groups.get(sourceId);
        if (group != null) {
            for (FilterInfo info : group.filters) {
                if (info.type == type) {
                    info.params.put(param.mParameterID, param);
                    result.filter = (V) info;
                    result.success = true;
                    result.timestamp = newTimestamp();
                    break;
                }
            }
        }
        return result;
    }

    /** Replaces the filter's parameter of this id; fails when the filter or the id is unknown. */
    public FilterResult<K, V> updateParameter(int filterId, int parameterId, BaseFilterParameter param, int sourceId, boolean isModify) {
        FilterResult<K, V> result = checkParameter(filterId, parameterId, param, sourceId);
        if (result.success) {
            ((FilterInfo) result.filter).params.put(parameterId, param);
            result.timestamp = newTimestamp();
        }
        return result;
    }

    public FilterResult<K, V> checkParameter(int filterId, int parameterId, BaseFilterParameter param, int sourceId) {
        FilterResult<K, V> result = findFilter(filterId, sourceId);
        result.success = result.filter != null && ((FilterInfo) result.filter).params.containsKey(parameterId);
        return result;
    }

    /** One entry per session: index is the session id, size its filter count. */
    public List<TimeIndex.IndexEntry> listGroups() {
        List<TimeIndex.IndexEntry> list = new ArrayList<>();
        for (Map.Entry<Integer, Group> entry : groups.entrySet()) {
            TimeIndex.IndexEntry indexEntry = new TimeIndex.IndexEntry();
            indexEntry.timestamp = clock.get();
            indexEntry.index = entry.getKey();
            indexEntry.size = entry.getValue().filters.size();
            list.add(indexEntry);
        }
        return list;
    }

    /** One chunk per filter, its samples the filter type. */
    public List<TimedChunk> listTypes() {
        List<TimedChunk> list = new ArrayList<>();
        for (Group group : groups.values()) {
            for (FilterInfo info : group.filters) {
                TimedChunk chunk = new TimedChunk(clock.get());
                TimedChunk.Samples samples = new TimedChunk.Samples();
                samples.values.add((float) info.type);
                chunk.samples.add(samples);
                list.add(chunk);
            }
        }
        return list;
    }

    /** One slot per filter parameter, its channel the parameter's time range. */
    public List<TimeSlot> listConfigs() {
        List<TimeSlot> list = new ArrayList<>();
        for (Group group : groups.values()) {
            for (FilterInfo info : group.filters) {
                for (BaseFilterParameter param : info.params.values()) {
                    TimeSlot slot = new TimeSlot(param.mStartPtsMs);
                    TimeSlot.ChannelPoints points = new TimeSlot.ChannelPoints();
                    points.xValues.add((float) param.mStartPtsMs);
                    points.yValues.add((float) param.mEndPtsMs);
                    slot.channels.add(points);
                    list.add(slot);
                }
            }
        }
        return list;
    }
}
