// Stand-in for com.zalsaza.gpuimagefilter.param.ThinFaceFilterParameter (not served): the base parameter's keys only.
package com.zalsaza.gpuimagefilter.param;

public class ThinFaceFilterParameter extends BaseFilterParameter {
}
