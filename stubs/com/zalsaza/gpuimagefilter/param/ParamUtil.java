// Stand-in for com.zalsaza.gpuimagefilter.param.ParamUtil (not served): makes the parameter object of
// a filter type, the parameter class registered for the type in FilterManager (else the base class).
package com.zalsaza.gpuimagefilter.param;

import app.filter2.FilterManager;
import video.transition.decoder.ClassPair;

public class ParamUtil {
    public static BaseFilterParameter newParameter(int filterType) {
        ClassPair pair = FilterManager.getInstance().getFilterType(filterType);
        if (pair != null && pair.secondClass != null) {
            try {
                return (BaseFilterParameter) pair.secondClass.newInstance();
            } catch (Exception e) {
                return new BaseFilterParameter();
            }
        }
        return new BaseFilterParameter();
    }
}
