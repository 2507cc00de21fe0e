// Stand-in for com.zalsaza.gpuimagefilter.param.BeautyFaceFilterParameter (not served): the base parameter's keys only.
package com.zalsaza.gpuimagefilter.param;

public class BeautyFaceFilterParameter extends BaseFilterParameter {
}
