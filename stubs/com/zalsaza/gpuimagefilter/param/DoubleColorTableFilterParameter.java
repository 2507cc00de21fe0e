// Stand-in for com.zalsaza.gpuimagefilter.param.DoubleColorTableFilterParameter (not served): the base parameter's keys only.
package com.zalsaza.gpuimagefilter.param;

public class DoubleColorTableFilterParameter extends BaseFilterParameter {
}
