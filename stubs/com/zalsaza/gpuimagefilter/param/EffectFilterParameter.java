// Stand-in for com.zalsaza.gpuimagefilter.param.EffectFilterParameter (not served): the base parameter's keys only.
package com.zalsaza.gpuimagefilter.param;

public class EffectFilterParameter extends BaseFilterParameter {
}
