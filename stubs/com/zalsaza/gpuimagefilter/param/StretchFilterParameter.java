// Stand-in for com.zalsaza.gpuimagefilter.param.StretchFilterParameter (not served): the base parameter's keys only.
package com.zalsaza.gpuimagefilter.param;

public class StretchFilterParameter extends BaseFilterParameter {
}
