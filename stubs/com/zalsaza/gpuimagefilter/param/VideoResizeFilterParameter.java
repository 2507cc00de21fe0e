// Stand-in for com.zalsaza.gpuimagefilter.param.VideoResizeFilterParameter (not served): the base parameter's keys only.
package com.zalsaza.gpuimagefilter.param;

public class VideoResizeFilterParameter extends BaseFilterParameter {
}
