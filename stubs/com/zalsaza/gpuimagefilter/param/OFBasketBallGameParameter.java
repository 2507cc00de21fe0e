// Stand-in for com.zalsaza.gpuimagefilter.param.OFBasketBallGameParameter (not served): the base parameter's keys only.
package com.zalsaza.gpuimagefilter.param;

public class OFBasketBallGameParameter extends BaseFilterParameter {
}
