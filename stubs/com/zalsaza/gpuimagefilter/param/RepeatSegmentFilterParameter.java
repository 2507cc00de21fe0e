// Stand-in for com.zalsaza.gpuimagefilter.param.RepeatSegmentFilterParameter (not served): the base parameter's keys only.
package com.zalsaza.gpuimagefilter.param;

public class RepeatSegmentFilterParameter extends BaseFilterParameter {
}
