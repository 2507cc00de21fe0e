/*
 * Keeps the process-wide table of filters, grouped by source id, and tells each group's registered
 * listeners about changes. A constructor-time registry maps numeric filter types to a pair of
 * filter class and parameter class. Most mutating calls update filterTable first and then pass the
 * table's timestamp to a notify method, which posts one android.os.Message per listener to that
 * listener's Handler, so delivery happens on the Looper chosen at registration. The notify
 * methods, addListener and removeListener all synchronize on the manager, keeping a group's
 * listener list fixed during a broadcast. Config events take a separate, direct path through
 * filterConfigs to one FilterConfigCallback per source.
 */
package app.filter2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zalsaza.gpuimagefilter.filter.MergedVideoFilter;
import com.zalsaza.gpuimagefilter.param.BaseFilterParameter;
import com.zalsaza.gpuimagefilter.param.BeautyFaceFilterParameter;
import com.zalsaza.gpuimagefilter.param.BlurFilterParameter;
import com.zalsaza.gpuimagefilter.param.ColorTableFilterParameter;
import com.zalsaza.gpuimagefilter.param.DecodedVideoFilterParameter;
import com.zalsaza.gpuimagefilter.param.DoubleColorTableFilterParameter;
import com.zalsaza.gpuimagefilter.param.EffectFilterParameter;
import com.zalsaza.gpuimagefilter.param.FadeBlendFilterParameter;
import com.zalsaza.gpuimagefilter.param.GLTransitionsFilterParameter;
import com.zalsaza.gpuimagefilter.param.MaskVideoFilterParameter;
import com.zalsaza.gpuimagefilter.param.MergedVideoFilterParameter;
import com.zalsaza.gpuimagefilter.param.OFBasketBallGameParameter;
import com.zalsaza.gpuimagefilter.param.OFEditStickerEffectFilterParameter;
import com.zalsaza.gpuimagefilter.param.OFGameParameter;
import com.zalsaza.gpuimagefilter.param.PuzzleFilterParameter;
import com.zalsaza.gpuimagefilter.param.RepeatSegmentFilterParameter;
import com.zalsaza.gpuimagefilter.param.StretchFilterParameter;
import com.zalsaza.gpuimagefilter.param.ThinFaceFilterParameter;
import com.zalsaza.gpuimagefilter.param.TimeRangeEffectFilterParameter;
import com.zalsaza.gpuimagefilter.param.VideoResizeFilterParameter;
import com.zalsaza.mediafilters.RepeatSegmentFilter;
import com.zalsaza.mediafilters.VideoResizeFilter;

import media.editor.base.config.ConstantValue;
import media.editor.engine.EngineHolder;
import video.transition.decoder.ClassPair;
import video.transition.decoder.ConfigBuilder;
import media.editor.filter.data.FilterConfigCallback;
import video.transition.decoder.FilterInfo;
import media.editor.filter.data.FilterStore.FilterResult;
import media.editor.filter.data.FilterTable;
import media.editor.filter.data.IdGenerator;
import video.transition.decoder.ListReleaser;
import video.transition.decoder.PositionListener;
import video.transition.decoder.ResultCallback;
import video.transition.decoder.TimeIndex;
import video.transition.decoder.TimeSlot;
import video.transition.decoder.TimedChunk;
import media.editor.filter.data.TimestampUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class FilterManager {
    /**
     * Created lazily by getInstance; volatile so a thread that sees it non-null also sees a fully
     * built manager.
     */
    public static volatile FilterManager   instance               = null;
    /**
     * Source id to its single config callback; null until registerFilterConfig first runs, and a
     * later registration for the same source replaces the earlier one.
     */
    public HashMap<Integer,FilterConfigCallback> filterConfigs;
    // map<sourceID,arraylist<listenerholder>>
    public ConcurrentHashMap<Integer, CopyOnWriteArrayList<ListenerHolder>> listenersByGroup        = new ConcurrentHashMap<>();
    public FilterTable<Integer, FilterInfo>               filterTable       = new FilterTable<>();
    /**
     * Filter type id to its GPU filter class and parameter class, filled by the constructor and
     * registerFilterType.
     */
    public ConcurrentHashMap<Integer, ClassPair> filterTypes                  = new ConcurrentHashMap<>();

    /**
     * Pairs a callback with the Handler that delivers its messages.
     */
    public static class ListenerHolder {
        public FilterCallback    listener        = null;

        public Handler            handler           = null;

        public ListenerHolder(FilterCallback listener) {
            this.listener = listener;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o)
                return true;
            // Exact class match, so a subclass of ListenerHolder never equals one.
            if ((o == null) || (o.getClass() != ListenerHolder.class))
                return false;

            ListenerHolder other = (ListenerHolder) o;
            // Identity of the callback decides equality, which lets removeListener find a stored
            // holder by building a fresh one around the same callback.
            return this.listener == other.listener;
        }

    }

    public static class FilterPair {
        public FilterInfo filterInfo;
        public PositionListener filterParam;
    }

    /**
     * Every callback except onReset receives a timestamp along with its data.
     */
    public interface FilterCallback {

        void onReset();

        void onAddList(ArrayList<FilterInfo> filters,long timestamp);

        void onAdd2(FilterInfo filter,long timestamp);

        void onModifyList(ArrayList<FilterInfo> filters,long timestamp);

        void onModify2(FilterInfo filter,long timestamp,boolean isModify);

        void onRemoveList(ArrayList<Integer> ids,long timestamp);

        void onRemoveById(Integer id,long timestamp);

        void onRemove2(Integer id,long timestamp);

        void onCleared(long timestamp);

        void onFilterPositionConfig(FilterInfo filter ,long timestamp,PositionListener positionListener);

        void onGroupCleared(long timestamp);

    }

    /**
     * A later registration for a type replaces the earlier one, so each type keeps the last pair
     * given for it.
     */
    public FilterManager() {

        registerFilterType(5, BeautyFaceFilter.class, BeautyFaceFilterParameter.class);
        registerFilterType(6, ThinFaceFilter.class, ThinFaceFilterParameter.class);
        registerFilterType(7, ColorTableFilter.class, ColorTableFilterParameter.class);
        registerFilterType(8, EffectFilter.class, EffectFilterParameter.class);
        registerFilterType(10, DoubleColorTableFilter.class, DoubleColorTableFilterParameter.class);
        registerFilterType(11, FadeBlendFilter.class, FadeBlendFilterParameter.class);
        registerFilterType(13, TimeRangeEffectFilter.class, TimeRangeEffectFilterParameter.class);
        registerFilterType(14, OFEditStickerEffectFilter.class, OFEditStickerEffectFilterParameter.class);
        registerFilterType(12, OFBasketBallGameFilter.class, OFBasketBallGameParameter.class);
        registerFilterType(16, PuzzleFilter.class, PuzzleFilterParameter.class);
        registerFilterType(17, OFGameFilter.class, OFGameParameter.class);
        registerFilterType(18, StretchFilter.class, StretchFilterParameter.class);
        registerFilterType(19, BlurFilter.class, BlurFilterParameter.class);
        registerFilterType(20, DecodedVideosFilter.class, DecodedVideoFilterParameter.class);
        registerFilterType(21, MergedVideoFilter.class, MergedVideoFilterParameter.class);
        registerFilterType(22, MaskVideoFilter.class, MaskVideoFilterParameter.class);
        registerFilterType(24, VideoResizeFilter.class, VideoResizeFilterParameter.class);
        registerFilterType(20, DecodedVideosFilter.class, DecodedVideoFilterParameter.class);
        registerFilterType(23, GLTransitionsFilter.class, GLTransitionsFilterParameter.class);
        registerFilterType(25, RepeatSegmentFilter.class, RepeatSegmentFilterParameter.class);
    }

    /**
     * Double-checked locking: the unsynchronized check keeps the common path lock-free, and the
     * second check inside the lock stops two racing threads from each building a manager.
     */
    public static FilterManager getInstance() {
        if (instance == null) {
            synchronized (FilterManager.class) {
                if (instance == null) {
                    instance = new FilterManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns true only when the type already had a pair, which this call then replaces; a first
     * registration returns false.
     */
    public boolean registerFilterType(int type, Class<?> gpuClass, Class<?> paramClass) {
        ClassPair classPair = new ClassPair();
        classPair.firstClass = gpuClass;
        classPair.secondClass = paramClass;

        return filterTypes.put(type, classPair) != null ? true : false;
    }

    /**
     * A null callback is ignored, and a null looper means messages are handled on the main thread.
     */
    public void addListener(FilterCallback callback, Looper looper, int sourceId) {
        if (callback == null) {
            return;
        }

        ListenerHolder holder = new ListenerHolder(callback);
        if (looper == null) {
            looper = Looper.getMainLooper();
        }

        // Each call builds a new holder and handler, so one callback registered under two groups
        // receives messages through two separate handlers.
        holder.handler = new ListenerMessageHandler(this, looper, null, holder);

        Integer id = sourceId;
        CopyOnWriteArrayList<ListenerHolder> list = listenersByGroup.get(id);
        // Lookup, creation and add happen under the manager lock so two first registrations for
        // the same group cannot each put a list and lose a holder, and removeListener cannot
        // delete the list between lookup and add.
        synchronized (this) {
            list = listenersByGroup.get(id);
            if (list == null) {
                list = listenersByGroup.get(id);
                if (list == null) {
                    list = new CopyOnWriteArrayList<ListenerHolder>();
                    listenersByGroup.put(id, list);
                }
            }

            list.add(holder);
        }
    }


    /**
     * Removes the first holder whose callback is the same object; if the callback was added twice
     * to this group, one call removes only one of its two holders.
     */
    public void removeListener(FilterCallback callback, int sourceId) {
        if (callback == null) {
            return;
        }

        CopyOnWriteArrayList<ListenerHolder> list = listenersByGroup.get(sourceId);
        if (list != null) {
            synchronized (this) {
                ListenerHolder holder = new ListenerHolder(callback);
                list.remove(holder);
                // Dropping the empty list under the lock means the next addListener for this group
                // creates a new one.
                if (list.isEmpty()) {
                    listenersByGroup.remove(sourceId);
                }
            }
        }
    }


    /**
     * Use this method to get a chance to modify filters.
     */
    public FilterSession createRequestFor(int sourceId) {
        return new FilterSession(sourceId);
    }

    public ResultCallback getGroupInfo(int sourceID) {
        return filterTable.getGroupInfo(sourceID);
    }

    public FilterResult<Integer, FilterInfo> getFilterGroup(int sourceID) {
        return filterTable.getFilterGroup(sourceID);
    }

    /**
     * Listeners are told only when the table returns a non-null removedIds list; an empty list is
     * still sent.
     */
    public void removeFilterGroupItems(int sourceID) {
        Integer id = sourceID;
        FilterResult<Integer, FilterInfo> result = filterTable.removeGroupFilters(id);
        if (result.removedIds != null) {
            notifyFilterRemoveList(result.removedIds, id, result.timestamp);
        }
    }

    public void addFilterGroup(ResultCallback callback, int sourceID) {
        Integer id = sourceID;
        filterTable.addGroup(callback, id);
    }

    /**
     * Sequence id and filter id come from separate global generators; the table insert returns the
     * timestamp the add notification carries, and the new filter id is returned to the caller.
     */
    public int createFilter(int type, String params, int sourceID) {
        FilterInfo filter = new FilterInfo(type, params);
        filter.sequenceId = ListReleaser.nextSequenceId();
        filter.filterId = IdGenerator.nextFilterId();
        filter.sourceId = sourceID;
        Integer id = sourceID;

        long timestamp = filterTable.addFilter(filter.filterId, filter.type, filter, id);

        notifyFilterAdd(filter.duplicate(), id, timestamp);
        return filter.filterId;
    }

    public int createFilterWithId(int type, String params, int filterID, int sourceID) {
        FilterInfo filter = new FilterInfo(type, params);
        // The caller's filterID becomes the sequence id; the filter id is still freshly generated,
        // and that generated id is what this returns.
        filter.sequenceId = filterID;
        filter.filterId = IdGenerator.nextFilterId();
        filter.sourceId = sourceID;
        Integer id = sourceID;

        long timestamp = filterTable.addFilter(filter.filterId, filter.type, filter, id);

        notifyFilterAdd(filter.duplicate(), id, timestamp);
        return filter.filterId;
    }

    /**
     * Each call opens a session on a newly generated source id.
     */
    public FilterSession onReset() {
        return new FilterSession(IdGenerator.nextSourceId());
    }

    public void clearFilterGroup(int sourceID) {
        // The result is used only for its timestamp, which goes to the group's listeners as what
        // 10 with no object.
        FilterResult<Integer, FilterInfo> result = filterTable.newTimestampResult();
        onRemove2(sourceID, result.timestamp);
    }

    public List<TimeIndex.IndexEntry> listFilterGroups() {
        return filterTable.listGroups();
    }

    public List<TimedChunk> listFilterTypes() {
        return filterTable.listTypes();
    }

    public List<TimeSlot> listFilterConfigs() {
        return filterTable.listConfigs();
    }

    public FilterInfo getFilter(Integer sourceID, int type) {
        FilterResult<Integer, FilterInfo> filterResult = filterTable.findFilter(sourceID, type);
        return filterResult.filter;
    }

    public ArrayList<FilterInfo> getFilterList(int sourceID) {
        return filterTable.getFilterGroup(sourceID).filters;
    }

    public CopyOnWriteArrayList<FilterInfo> getFilterQueue(int sourceID, int type) {
        return filterTable.getFilterQueue(sourceID, type).filterQueue;
    }

    public ClassPair getFilterType(int type) {
        return filterTypes.get(type);
    }

    /**
     * Delivered synchronously on the calling thread, unlike filter events; calls with no config
     * for the source or with a null param are dropped.
     */
    public void dispatchFilterConfig(int sourceID, int FilterConfType,Integer positionID,Object effectPath,BaseFilterParameter param){
        if(filterConfigs != null && filterConfigs.get(sourceID) != null) {
            if(param != null) {
                filterConfigs.get(sourceID).onFilterConfig(FilterConfType, positionID, effectPath, param);
            }
        }
    }

    public void registerFilterConfig(int sourceID,FilterConfigCallback config){
        if(filterConfigs == null){
            filterConfigs = new HashMap<>();
        }
        filterConfigs.put(sourceID, config);
    }

    public int addFilterParam(int FilterSourceID, BaseFilterParameter param, int sourceID) {
        // The new parameter id is written into param before the table call, so param keeps it even
        // when this returns -1.
        int parameterId = param.mParameterID = IdGenerator.nextParameterId();
        FilterResult<Integer, FilterInfo> result = filterTable.addParameter(FilterSourceID, param, sourceID);
        // Failure, or success without a filter, returns -1 and notifies nobody.
        if (!result.success || result.filter == null) {
            return -1;
        }
        notifyFilterModify(result.filter, sourceID, result.timestamp);
        return parameterId;
    }

    public int addFilterWithParam(int FilterSourceID, BaseFilterParameter param, int sourceID) {
        int parameterId = param.mParameterID = IdGenerator.nextParameterId();
        // Same flow as addFilterParam, but through the table's add-with-parameter path.
        FilterResult<Integer, FilterInfo> result = filterTable.addFilterWithParameter(FilterSourceID, param, sourceID);
        if (!result.success || result.filter == null) {
            return -1;
        }
        notifyFilterModify(result.filter, sourceID, result.timestamp);
        return parameterId;
    }

    public boolean updateFilterParam(int FilterSourceID, int parameterId, BaseFilterParameter param, int sourceID, boolean isModify) {
        FilterResult<Integer, FilterInfo> result
                = filterTable.updateParameter(FilterSourceID, parameterId, param, sourceID, isModify);
        if (!result.success || result.filter == null) {
            return false;
        }

        // isModify picks the message: true sends what 3 through notifyFilterModify, false sends
        // what 7 through notifyFilterUpdate.
        if (isModify) {
            notifyFilterModify(result.filter, sourceID, result.timestamp);
        }
        else {
            notifyFilterUpdate(result.filter, sourceID, result.timestamp);
        }

        return true;
    }

    public boolean isFilterValid(int FilterSourceID, int parameterID, BaseFilterParameter param, int sourceID) {
        FilterResult<Integer, FilterInfo> result = filterTable.checkParameter(FilterSourceID, parameterID, param, sourceID);
        // True only when the check succeeds and yields a filter.
        return !result.success || result.filter == null ? false : true;
    }

    /**
     * Returns null when the JSON yields no filters, otherwise the ids of the added filters in
     * sorted order.
     */
    public ArrayList<Integer> loadFilters(String json, int sourceID, boolean isUndoRedo) {
        ConfigBuilder builder = new ConfigBuilder();
        builder.parse(json);
        if (builder.filters == null || builder.filters.isEmpty()) {
            return null;
        }

        long timestamp = -1;
        ArrayList<FilterInfo> list = new ArrayList<FilterInfo>();
        ArrayList<Integer> ids     = new ArrayList<Integer>();
        Integer id = sourceID;
        // Sorting first fixes the order in which filters enter the table, the order of the
        // returned ids, and which entry's ids the generators end on.
        Collections.sort(builder.filters, new FilterInfoComparator(this));
        for (FilterInfo info : builder.filters) {
            // Undo/redo gives every loaded filter new ids; a plain load keeps the JSON ids and
            // sets the generators one past them, so after the loop they sit one past the last
            // sorted entry's ids, e.g. setFilterId(8) when that entry has filterId 7.
            if (isUndoRedo) {
                info.sequenceId = ListReleaser.nextSequenceId();
                info.filterId = IdGenerator.nextFilterId();
            } else {
                ListReleaser.setSequenceId(info.sequenceId+1);
                IdGenerator.setFilterId(info.filterId+1);
            }
            EngineHolder.getInstance().prepare();
            // Type 23 maps to GLTransitionsFilter in the constructor; with the adjust flag on, the
            // first entry of the filter's params goes to the source's config callback before the
            // filter is added.
            if ((ConstantValue.enableTransitionPositionAdjust) && info.type == 23) {
                FilterManager.getInstance().dispatchFilterConfig(sourceID, info.type, 1024, "", info.params.firstEntry().getValue());
            }
            // Each add overwrites timestamp, so the batch notification carries the stamp of the
            // last filter added.
            timestamp = filterTable.addFilter(info.filterId, info.type, info, id);

            list.add(info);
            ids.add(info.filterId);
        }

        // One what 4 message carries the whole list rather than one message per filter.
        if (!list.isEmpty()) {
            notifyFilterAddList(list, id, timestamp);
        }

        return ids;
    }

    public boolean removeFilterItem(int sourceID, int filterID) {
        long stamp = 0;
        // The lookup supplies the filter's type, which the table's removeFilter needs alongside
        // the id; an unknown id returns false before anything changes.
        FilterResult<Integer, FilterInfo> found = filterTable.findFilter(sourceID, filterID);
        if (found.filter == null) {
            return false;
        }

        FilterResult<Integer, FilterInfo> removed = filterTable
                .removeFilter(sourceID, found.filter.type, filterID);
        // The deleted notification (what 2) is sent only when the table reports success, and the
        // return value mirrors it.
        if (removed.success) {
            notifyFilterDeleted(sourceID, filterID, removed.timestamp);
        }

        return removed.success;
    }

    /**
     * Returns without notifying when no filter is found; otherwise the only further table call is
     * newTimestamp, followed by the what 11 broadcast.
     */
    public synchronized void removeFilter(int ID, int type) {
        FilterResult<Integer, FilterInfo> result = filterTable.findFilter(ID, type);
        if (result.filter == null) {
            return;
        }
        long stamp = filterTable.newTimestamp();

        notifyFilterRemoved(ID, type, stamp);
    }

    public void removeConfig(int sourceId){
        filterConfigs.remove(sourceId);
    }

    /**
     * Broadcasts what 12, with no object, to the group's listeners using a fresh table timestamp.
     */
    public void notifyGroupCleared(int sourceID){
        FilterResult<Integer, FilterInfo> result = filterTable.newTimestampResult();
        onRemoveById(sourceID, result.timestamp);
    }

    /**
     * Like every notify method below, posts one message per holder in the group, packing the long
     * timestamp into the int arg1 and arg2 through TimestampUtils.getHighInt and getLowInt; a
     * group with no listeners is skipped silently.
     */
    public synchronized void notifyFilterRemoveList(ArrayList<Integer> ids, Integer ownerID,
                                                     long timestamp) {
        CopyOnWriteArrayList<ListenerHolder> list = listenersByGroup.get(ownerID);
        if (list != null) {
            // Indexing the copy-on-write list is stable here because addListener and
            // removeListener need the same lock this synchronized method holds.
            for (int i = 0; i < list.size(); i++) {
                ListenerHolder holder = list.get(i);
                if (holder != null && holder.handler != null) {
                    // The message object is the caller's ids list itself, so the receiver sees
                    // that same list object.
                    Message msg = holder.handler.obtainMessage(5, TimestampUtils.getHighInt(timestamp),
                            TimestampUtils.getLowInt(timestamp), ids);
                    holder.handler.sendMessage(msg);
                }
            }
        }
    }

    /**
     * Posts what 1 with the single added filter as the object.
     */
    public synchronized void notifyFilterAdd(FilterInfo filter, Integer ownerID, long timestamp) {
        CopyOnWriteArrayList<ListenerHolder> list = listenersByGroup.get(ownerID);
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                ListenerHolder holder = list.get(i);
                if (holder != null && holder.handler != null) {
                    Message msg = holder.handler.obtainMessage(1, TimestampUtils.getHighInt(timestamp),
                            TimestampUtils.getLowInt(timestamp), filter);
                    holder.handler.sendMessage(msg);
                }
            }
        }
    }

    /**
     * Posts what 7, the non-modify update path chosen by updateFilterParam.
     */
    public synchronized void notifyFilterUpdate(FilterInfo filter, Integer ownerID, long timestamp) {
        CopyOnWriteArrayList<ListenerHolder> list = listenersByGroup.get(ownerID);
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                ListenerHolder holder = list.get(i);
                if (holder != null && holder.handler != null) {
                    Message msg = holder.handler.obtainMessage(7, TimestampUtils.getHighInt(timestamp),
                            TimestampUtils.getLowInt(timestamp), filter);
                    holder.handler.sendMessage(msg);
                }
            }
        }
    }

    /**
     * Posts what 3, used by addFilterParam, addFilterWithParam and modifying updates.
     */
    public synchronized void notifyFilterModify(FilterInfo filter, Integer ownerID, long timestamp) {
        CopyOnWriteArrayList<ListenerHolder> list = listenersByGroup.get(ownerID);
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                ListenerHolder holder = list.get(i);
                if (holder != null && holder.handler != null) {
                    Message msg = holder.handler.obtainMessage(3, TimestampUtils.getHighInt(timestamp),
                            TimestampUtils.getLowInt(timestamp), filter);
                    holder.handler.sendMessage(msg);
                }
            }
        }
    }

    /**
     * Posts what 4 with the whole list from loadFilters in a single message.
     */
    public synchronized void notifyFilterAddList(ArrayList<FilterInfo> filter, Integer ownerID,
                                                  long timestamp) {
        CopyOnWriteArrayList<ListenerHolder> list = listenersByGroup.get(ownerID);
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                ListenerHolder holder = list.get(i);
                if (holder != null && holder.handler != null) {
                    Message msg = holder.handler.obtainMessage(4, TimestampUtils.getHighInt(timestamp),
                            TimestampUtils.getLowInt(timestamp), filter);
                    holder.handler.sendMessage(msg);
                }
            }
        }
    }

    /**
     * Posts what 11; the int filter argument goes into the object slot and is boxed to Integer.
     */
    public synchronized void notifyFilterRemoved(int filter, Integer ownerID, long timestamp) {
        CopyOnWriteArrayList<ListenerHolder> list = listenersByGroup.get(ownerID);
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                ListenerHolder holder = list.get(i);
                if (holder != null && holder.handler != null) {
                    Message msg = holder.handler.obtainMessage(11, TimestampUtils.getHighInt(timestamp),
                            TimestampUtils.getLowInt(timestamp), filter);
                    holder.handler.sendMessage(msg);
                }
            }
        }
    }

    /**
     * Posts what 12 without an object, so receivers get only the timestamp.
     */
    public synchronized void onRemoveById(Integer ownerID, long timestamp) {
        CopyOnWriteArrayList<ListenerHolder> list = listenersByGroup.get(ownerID);
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                ListenerHolder holder = list.get(i);
                if (holder != null && holder.handler != null) {
                    Message msg = holder.handler.obtainMessage(12, TimestampUtils.getHighInt(timestamp),
                            TimestampUtils.getLowInt(timestamp));
                    holder.handler.sendMessage(msg);
                }
            }
        }
    }

    /**
     * Posts what 2; as in notifyFilterRemoved, the int is boxed into the message object.
     */
    public synchronized void notifyFilterDeleted(int filter, Integer ownerID, long timestamp) {
        CopyOnWriteArrayList<ListenerHolder> list = listenersByGroup.get(ownerID);
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                ListenerHolder holder = list.get(i);
                if (holder != null && holder.handler != null) {
                    Message msg = holder.handler.obtainMessage(2, TimestampUtils.getHighInt(timestamp),
                            TimestampUtils.getLowInt(timestamp), filter);
                    holder.handler.sendMessage(msg);
                }
            }
        }
    }

    /**
     * Posts what 10 without an object; reached through clearFilterGroup.
     */
    public synchronized void onRemove2(Integer ownerID, long timestamp) {
        CopyOnWriteArrayList<ListenerHolder> list = listenersByGroup.get(ownerID);
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                ListenerHolder holder = list.get(i);
                if (holder != null && holder.handler != null) {
                    Message msg = holder.handler.obtainMessage(10, TimestampUtils.getHighInt(timestamp),
                            TimestampUtils.getLowInt(timestamp));
                    holder.handler.sendMessage(msg);
                }
            }
        }
    }
}
