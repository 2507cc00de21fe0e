/*
 * Wraps one session id and forwards each filter operation to the FilterManager singleton, passing
 * that id so the manager can tell sessions apart. Every method first checks that the id is not -1;
 * if it is, the method returns -1, null or false, or does nothing. Callers build a session, attach
 * a ResultCallback through setInterface, then add filters and parameters. getFilterConfig reads
 * the session's filters back and turns the visible ones into a config string.
 */
package app.filter2;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.CopyOnWriteArrayList;

import com.zalsaza.gpuimagefilter.param.BaseFilterParameter;
import app.log.Logger;
import video.transition.decoder.ConfigBuilder;
import video.transition.decoder.FilterInfo;
import video.transition.decoder.ResultCallback;

/**
 * Filter会话对象，使用时先创建再使用
 *
 */
public class FilterSession {

    /**
     * -1 means no session was assigned, and every method checks for it before calling
     * FilterManager.
     */
    public int sessionId = -1;

    public FilterSession(int sessionId) {
        this.sessionId = sessionId;
    }

    public void setInterface(ResultCallback l) {
        if (sessionId != -1) {
            FilterManager.getInstance().addFilterGroup(l, sessionId);
        }
    }

    /**
     * The id the manager assigns is written into param.mParameterID as well as returned, so the
     * caller's param object carries its id afterward; without a session param is left untouched.
     */
    public int updateTypeParamId(int type, BaseFilterParameter param) {
        if (sessionId != -1) {
            param.mParameterID = FilterManager.getInstance().addFilterWithParam(type, param,
                    sessionId);
            return param.mParameterID;
        }
        return -1;
    }

    public int getSessionId() {
        return sessionId;
    }

    /**
     * 销毁会话
     */
    public void release() {
        if (sessionId != -1) {

            FilterManager.getInstance().removeFilterGroupItems(sessionId);
        }
    }

    public void notifyPause() {
        if (sessionId != -1) {
            FilterManager.getInstance()
                    .notifyGroupCleared(sessionId);
        }
    }

    public boolean removeFilter(int filterIndex) {
        if (sessionId != -1) {
            return FilterManager.getInstance().removeFilterItem(filterIndex, sessionId);
        }
        return false;
    }

    public int addFilterWithIndex(int filterId, String filterCls, int index) {
        if (sessionId != -1) {
            return FilterManager.getInstance()
                    .createFilterWithId(filterId, filterCls, index, sessionId);
        }
        return -1;
    }

    public void removeFilterWithId(int filterId) {
        if (sessionId != -1) {
            FilterManager.getInstance().removeFilter(filterId, sessionId);
        }
    }

    public List<BaseFilterParameter> getFilterParameter(int filterId) {
        if (sessionId != -1) {
            // Returns the filter's own parameter list, or null when the filter is not found in
            // this session.
            FilterInfo filterInfo = getFilter(filterId);
            if (null != filterInfo) {
                return filterInfo.getParameterList();
            }
        }
        return null;
    }

    public int addFilterWithId(int filterId, String filterCls) {
        if (sessionId != -1) {
            return FilterManager.getInstance()
                    .createFilter(filterId, filterCls, sessionId);
        }
        return -1;
    }

    public List<Integer> getFilterList(String name, boolean isInterface) {
        if (sessionId != -1) {
            return FilterManager.getInstance().loadFilters(name,
                    sessionId, isInterface);
        }
        return null;
    }

    public String getFilterConfig() {
        if (sessionId != -1) {
            ConfigBuilder configBuilder = new ConfigBuilder();

            // Only filters whose first parameter has mVisible set are added to the builder; the
            // rest are skipped.
            ArrayList<FilterInfo> filterList = FilterManager.getInstance().getFilterList(sessionId);

            if (filterList != null) {
                ListIterator<FilterInfo> iterator = filterList.listIterator();
                while (iterator.hasNext()) {
                    FilterInfo next = iterator.next();
                    if (next != null) {
                        try {
                            // get(0) throws on a null or empty parameter list. The exception is
                            // caught and logged below, so that filter is left out and the loop
                            // goes on with the next one.
                            BaseFilterParameter baseFilterParameter =
                                    getFilterParameter(next.filterId).get(0);
                            if (baseFilterParameter != null) {
                                if (baseFilterParameter.mVisible) {
                                    configBuilder.addFilter(next);
                                }
                            }
                        } catch (Exception e) {
                            Logger.error(this,
                                    "getFilterConfig exception:" + e.getMessage());
                        }
                    }
                }
            }
            // build runs even when the list is null or every filter was skipped, so a session with
            // no visible filters still returns a string, built from an empty builder.
            String filterJson = configBuilder.build();
            // The count logged is the number of filters actually added to the builder, not the
            // size of the session's full list.
            Logger.info(this,
                    "getFilterConfig: filter num of this session=" + configBuilder.filters.size());
            return filterJson;
        }
        return null;
    }

    public void clearFilter() {
        if (sessionId != -1) {
            FilterManager.getInstance().clearFilterGroup(sessionId);
        }
    }

    /**
     * Same id write-back as updateTypeParamId, but it attaches the parameter to an existing filter
     * id instead of a filter type.
     */
    public int updateParameterId(int filterId, BaseFilterParameter param) {
        if (sessionId != -1) {
            param.mParameterID = FilterManager.getInstance().addFilterParam(filterId, param,
                    sessionId);
            return param.mParameterID;
        }
        return -1;
    }

    public boolean updateParameterValue(int pid, int filterId, BaseFilterParameter param) {
        if (sessionId != -1) {
            return FilterManager.getInstance().updateFilterParam(pid, filterId, param,
                    sessionId, true);
        }
        return false;
    }

    public FilterInfo getFilter(Integer ft) {
        if (sessionId != -1) {
            return FilterManager.getInstance().getFilter(ft, sessionId);
        }
        return null;
    }

    public CopyOnWriteArrayList<FilterInfo> getFilterQueue(int targetId) {
        if (sessionId != -1) {
            return FilterManager.getInstance().getFilterQueue(targetId, sessionId);
        }
        return null;
    }

}
