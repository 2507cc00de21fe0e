// Stand-in for com.zalsaza.gpuimagefilter.param.MergedVideoFilterParameter (not served): the base parameter's keys only.
package com.zalsaza.gpuimagefilter.param;

public class MergedVideoFilterParameter extends BaseFilterParameter {
}
