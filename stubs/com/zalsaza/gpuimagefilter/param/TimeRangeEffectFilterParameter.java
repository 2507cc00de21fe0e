// Stand-in for com.zalsaza.gpuimagefilter.param.TimeRangeEffectFilterParameter (not served): the base parameter's keys only.
package com.zalsaza.gpuimagefilter.param;

public class TimeRangeEffectFilterParameter extends BaseFilterParameter {
}
