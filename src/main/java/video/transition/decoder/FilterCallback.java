/*
 * Abstract callback for filter events, each with an Integer, Object and BaseFilterParameter.
 */
package video.transition.decoder;

import com.zalsaza.gpuimagefilter.param.BaseFilterParameter;

public abstract class FilterCallback {

    public abstract void onFilterEvent(int event, Integer intParam, Object jsonParam, BaseFilterParameter param);

}
