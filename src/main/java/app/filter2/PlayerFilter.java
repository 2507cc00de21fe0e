/*
 * Wraps one FilterSession, obtained from FilterManager when the object is built, and turns
 * player-level filter calls into calls on that session. Filters are added by type and group, each
 * getting a default parameter object built from its type. Changes to a filter's settings are
 * applied to its first parameter one key at a time, and each key also triggers a render and,
 * optionally, a broadcast through FilterManager. Counting goes through FilterManager using the
 * session id, while the other operations call the session directly.
 */
package app.filter2;

import com.zalsaza.gpuimagefilter.param.BaseFilterParameter;
import com.zalsaza.gpuimagefilter.param.ParamUtil;

import app.config.DebugConfig;
import media.editor.engine.EngineHolder;
import app.video.filter.common.FilterConstants;
import video.transition.decoder.FilterInfo;
import video.transition.decoder.ResultCallback;
import app.log.Logger;

import java.util.List;
import java.util.Map;

/**
 * [GPUFilter]GPU Filter 类, 控制底层GPU渲染引擎.
 */
public class PlayerFilter {
    public static final String TAG = "O";

    public FilterSession filter;

    public PlayerFilter() {
        // Each PlayerFilter gets its session from onReset, so all later calls act on the session
        // returned at construction.
        filter = FilterManager.getInstance().onReset();
    }

    public void setFilterInfoListener(ResultCallback listener) {
        Logger.info(TAG, "setFilterInfoListener:" + (listener == null ? "null" : "new listener"));
        filter.setInterface(listener);
    }

    /**
     * get Filter Parameter Value;
     *
     * @return 滤镜配置参数
     */
    public String getFilterInfo() {
        return filter.getFilterConfig();
    }

    public int getFilterCount() {
        List<FilterInfo> filters = FilterManager.getInstance().getFilterList(filter.getSessionId());
        // A null list from the manager counts as zero filters.
        return filters == null ? 0 : filters.size();
    }

    public void removeAllFilters() {
        Logger.info(TAG, "[PlayerFilter]removeAllFilters.");

        filter.release();
    }

    /**
     * add a new Filter to View.
     *
     * @param filterType      滤镜类型
     * @param filterGroupType 滤镜分类, 为空时使用 "-1"
     * @return 滤镜ID
     */
    public int addFilter(int filterType, String filterGroupType) {
        if (null == filterGroupType) {
            filterGroupType = "-1";
        }

        // A null group has already been replaced by "-1", so the session always receives a
        // non-null group string.
        int filterId = filter.addFilterWithId(filterType, filterGroupType);

        // A default parameter object for this filter type is created and attached straight away,
        // so updateFilterConf later finds at least one parameter.
        BaseFilterParameter param = ParamUtil.newParameter(filterType);
        int paramId = filter.updateParameterId(filterId, param);

        // Only a non-negative id counts as success; any negative id from the session is reported
        // as INVALID_FILTER_ID.
        if (filterId >= 0) {
            Logger.info(TAG, "addFilter filterId=" + filterId + ",paramId=" + paramId + ",filterType=" + filterType + ",filterGroupType=" + filterGroupType);
            return filterId;
        }

        return FilterConstants.INVALID_FILTER_ID;
    }

    /**
     * 更新滤镜配置.
     */
    public void updateFilterConf(int filterId, Map<Integer, Object> configProps) {
        if (FilterConstants.INVALID_FILTER_ID == filterId) {
            Logger.error(TAG, "updateFilterConf error, filterId is invalid");
            return;
        }

        List<BaseFilterParameter> filterParams = filter.getFilterParameter(filterId);
        if (null == filterParams || filterParams.isEmpty()) {
            Logger.error(TAG, "updateFilterConf error, getFilterParameters is null");
            return;
        }

        BaseFilterParameter param = filter.getFilterParameter(filterId).get(0);
        if (null == param) {
            Logger.error(TAG, "updateFilterConf error, param is null");
            return;
        }

        int category = filter.getFilter(filterId).type;

        // mOPType is reset to 0 before the entries are applied.
        param.mOPType = 0;
        for (Map.Entry<Integer, Object> entry : configProps.entrySet()) {
            // Entries are applied in the map's iteration order, and a render is requested after
            // each one. A map with three entries therefore causes three render requests.
            param.updateWithConf(entry);

            // 强制更新一次渲染
            EngineHolder.getInstance().requestRender();

            // Dispatch config changed.
            if (DebugConfig.enableConfigDispatch) {
                FilterManager.getInstance().dispatchFilterConfig(filter.getSessionId(), category, entry.getKey(), entry.getValue(), param);
            }
        }

        // The whole updated parameter is written back once, after all entries, under the
        // parameter's own mParameterID.
        filter.updateParameterValue(filterId, param.mParameterID, param);
    }

    /**
     * 从view删除Filter.
     *
     * @param filterId 滤镜ID
     */
    public void removeFilter(int filterId) {
        Logger.info(TAG, "[PlayerFilter]removeFilter, filterId=" + filterId);

        // INVALID_FILTER_ID is ignored rather than passed to the session.
        if (filterId != FilterConstants.INVALID_FILTER_ID) {
            filter.removeFilter(filterId);
        }
    }

    /**
     * 清空滤镜队列.
     */
    public void clearFilterActions() {
        Logger.info(TAG, "[PlayerFilter]clearFilterActions.");

        filter.clearFilter();
    }
}
