// Stand-in for com.zalsaza.gpuimagefilter.param.FadeBlendFilterParameter (not served): the base parameter's keys only.
package com.zalsaza.gpuimagefilter.param;

public class FadeBlendFilterParameter extends BaseFilterParameter {
}
