// Stand-in for media.editor.filter.data.FilterConfigCallback (not served): receives the config
// entries a session dispatches for its filters.
package media.editor.filter.data;

import com.zalsaza.gpuimagefilter.param.BaseFilterParameter;

public abstract class FilterConfigCallback {
    public abstract void onFilterConfig(int filterConfType, Integer positionID, Object effectPath, BaseFilterParameter param);
}
