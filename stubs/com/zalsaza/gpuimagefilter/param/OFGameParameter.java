// Stand-in for com.zalsaza.gpuimagefilter.param.OFGameParameter (not served): the base parameter's keys only.
package com.zalsaza.gpuimagefilter.param;

public class OFGameParameter extends BaseFilterParameter {
}
