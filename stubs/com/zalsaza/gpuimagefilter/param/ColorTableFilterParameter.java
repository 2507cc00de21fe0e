// Stand-in for com.zalsaza.gpuimagefilter.param.ColorTableFilterParameter (not served): the base parameter's keys only.
package com.zalsaza.gpuimagefilter.param;

public class ColorTableFilterParameter extends BaseFilterParameter {
}
