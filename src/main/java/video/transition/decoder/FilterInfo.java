package video.transition.decoder;

import com.zalsaza.gpuimagefilter.param.BaseFilterParameter;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

/**
 * One filter of a session: its type, group type, ids and parameters by parameter id.
 */
public class FilterInfo implements Duplicable<FilterInfo> {
    public int type;
    public String groupId;
    public int filterId = -1;
    public int sequenceId = -1;
    public int sourceId = -1;
    public TreeMap<Integer, BaseFilterParameter> params = new TreeMap<>();

    public FilterInfo(int type, String groupId) {
        this.type = type;
        this.groupId = groupId;
    }

    public ArrayList<BaseFilterParameter> getParameterList() {
        return new ArrayList<>(params.values());
    }

    @Override
    public boolean isDupable() {
        return true;
    }

    @Override
    public FilterInfo duplicate() {
        FilterInfo copy = new FilterInfo(type, groupId);
        copy.filterId = filterId;
        copy.sequenceId = sequenceId;
        copy.sourceId = sourceId;
        for (Map.Entry<Integer, BaseFilterParameter> entry : params.entrySet()) {
            copy.params.put(entry.getKey(), entry.getValue());
        }
        return copy;
    }
}
