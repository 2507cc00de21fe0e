// Stand-in for com.zalsaza.gpuimagefilter.param.BlurFilterParameter (not served): the base parameter's keys only.
package com.zalsaza.gpuimagefilter.param;

public class BlurFilterParameter extends BaseFilterParameter {
}
