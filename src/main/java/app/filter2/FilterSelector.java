/*
 * Sorts filter ids into a global list or per-group lists, using the group id that filterRegistry's
 * entry reports, and stamps each sample with the ids to apply before sending it downstream.
 * addFilter and removeFilter change these shared lists and processMediaSample reads them. A filter
 * must be in the registry when added or removed, because its group comes from there.
 */
package app.filter2;

import com.zalsaza.gpuimagefilter.param.BaseFilterParameter;
import com.zalsaza.ymrmodel.YYMediaSample;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import app.log.Logger;
import video.transition.decoder.FilterInfo;
import video.transition.decoder.FilterMap;

/**
 * Picks, for each media sample, the filter ids whose parameters are visible at the sample's timestamp.
 * Filters with group "-1" are global; from every other group at most one filter is applied.
 */

public class FilterSelector extends BaseFilter {

  public FilterMap<Integer, BaseFilter> filterRegistry;
  /**
   * Maps each group id to its member ids in insertion order; a group's list can become empty after
   * removals, but its key stays.
   */
  public  Map<String, List<Integer>> groupFilterIds = new HashMap<String, List<Integer>>();
  public List<Integer> globalFilterIds = new ArrayList<Integer>();

  public  FilterSelector(FilterMap<Integer, BaseFilter> s) {
    super();
    filterRegistry = s;
  }


  public static final Integer DEFAULT_ID = 0;
  /**
   * Adding the same id twice stores it twice in its list.
   */
  public void addFilter(int addFilterId) {
    BaseFilter addFilter = filterRegistry.lookup(addFilterId, DEFAULT_ID);
    if(addFilter != null && addFilter.getFilterInfo() != null) {
      if (addFilter.getFilterInfo().groupId.equals("-1")) {
        globalFilterIds.add(addFilterId);
      } else if (groupFilterIds.containsKey(addFilter.getFilterInfo().groupId)) {
        groupFilterIds.get(addFilter.getFilterInfo().groupId).add(addFilterId);
      } else {
        List<Integer> listId = new ArrayList<Integer>();
        listId.add(addFilterId);
        groupFilterIds.put(addFilter.getFilterInfo().groupId, listId);
      }
    } else{
      Logger.d("VideoFilterSelector", "addFilterID is null");
    }
  }

  public void removeFilter(int removeFilterID) {
    BaseFilter removeFilter = filterRegistry.lookup(removeFilterID, DEFAULT_ID);
    if(removeFilter != null && removeFilter.getFilterInfo() != null) {
      if (groupFilterIds.containsKey(removeFilter.getFilterInfo().groupId)) {
        // The Integer cast selects List.remove(Object), which drops the first matching id rather
        // than the element at that index.
        groupFilterIds.get(removeFilter.getFilterInfo().groupId).remove((Integer)removeFilterID);
      }

      if (globalFilterIds.contains(removeFilterID)) {
        globalFilterIds.remove((Integer) removeFilterID);
      }
    } else{
      Logger.d("VideoFilterSelector", "removeFilterID is null");
    }
  }

  @Override
  public boolean processMediaSample(YYMediaSample sample, Object object) {
    // Global ids come first, newest added first, and group picks follow in HashMap iteration
    // order, which is unspecified.
    sample.mApplyFilterIDs = new ArrayList<>(collectActiveFilters(sample.mTimestampMs, globalFilterIds));

    for (List<Integer> ids: groupFilterIds.values()) {
      // This holds a filter id, not a list position, or -1 when no member of the group is active.
      int index = findActiveFilter(sample.mTimestampMs, ids);
      if (index != -1) {
        sample.mApplyFilterIDs.add(index);
      }
    }

    deliverToDownStream(sample);
    return true;
  }


  public List<Integer> collectActiveFilters(long timeStamp, List<Integer> filterIds) {
    ArrayList<Integer> applyFilters = new ArrayList<>();

    // Walks from newest to oldest and adds the id once for each parameter that is visible and in
    // range, so a filter with two such parameters appears twice.
    for(int i = filterIds.size() -1 ;i >= 0; --i) {
      int filterId = filterIds.get(i);
      BaseFilter filter = filterRegistry.lookup(filterId, DEFAULT_ID);
      if (filter != null) {
        FilterInfo info = filter.getFilterInfo();
        if (info != null) {
          TreeMap<Integer, BaseFilterParameter> params = info.params;
          if (params != null && !params.isEmpty()) {
            for (Map.Entry<Integer, BaseFilterParameter> entry : info.params.entrySet()) {
              BaseFilterParameter param = entry.getValue();

              long startTime = param.mStartPtsMs;
              long endTime = param.mEndPtsMs;

              if (param.mVisible && isInRange(startTime, endTime, timeStamp)) {
                applyFilters.add(filterId);
              }
            }
          }
        }
      }
    }
    return applyFilters;
  }

  public int findActiveFilter(long timeStamp, List<Integer> filterIds) {
    // Returns on the first hit from the end, so the newest active member wins: with ids [3, 5]
    // both active at the timestamp, 5 is returned.
    for(int i = filterIds.size() -1 ;i >= 0; --i) {
      int filterId = filterIds.get(i);
      BaseFilter filter = filterRegistry.lookup(filterId, DEFAULT_ID);
      if (filter != null) {
        FilterInfo info = filter.getFilterInfo();
        if (info != null) {
          TreeMap<Integer, BaseFilterParameter> params = info.params;
          if (params != null && !params.isEmpty()) {
            for (Map.Entry<Integer, BaseFilterParameter> entry : info.params.entrySet()) {
              BaseFilterParameter param = entry.getValue();

              long startTime = param.mStartPtsMs;
              long endTime = param.mEndPtsMs;

              if (param.mVisible && isInRange(startTime, endTime, timeStamp)) {
                return filterId;
              }
            }
          }
        }
      }
    }
    return -1;
  }

  // A start and end of -1 means the filter applies for the whole duration.
  public final boolean isInRange(long startTime, long endTime, float toHandle) {

    // && binds tighter than ||, and the bounds are inclusive: start 1000 and end 2000 admit 1000
    // through 2000 but not 2001. Only the exact pair -1, -1 skips the range check, and the long
    // bounds are widened to float for comparison.
    boolean inRange = startTime == -1 && endTime == -1 ||
      toHandle >= startTime && toHandle <= endTime;
    return inRange;
  }
}
