// Stand-in for com.zalsaza.gpuimagefilter.param.OFEditStickerEffectFilterParameter (not served): the base parameter's keys only.
package com.zalsaza.gpuimagefilter.param;

public class OFEditStickerEffectFilterParameter extends BaseFilterParameter {
}
