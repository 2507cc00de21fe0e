// Stand-in for com.zalsaza.gpuimagefilter.param.MaskVideoFilterParameter (not served): the mask video
// effect's parameter: the base keys, a prepared callback (256) and an animation seek offset (64, ms).
package com.zalsaza.gpuimagefilter.param;

import java.util.Map;

import app.filter2.MaskVideoFilter;

public class MaskVideoFilterParameter extends BaseFilterParameter {
    public transient MaskVideoFilter.PreparedCallback mCallBack;
    public int mSeekTimeOffset = 0;

    @Override
    public void updateWithConf(Map.Entry<Integer, Object> entry) {
        if (entry.getKey() == 256) {
            mOPType |= 256;
            mCallBack = (MaskVideoFilter.PreparedCallback) entry.getValue();
            return;
        }
        if (entry.getKey() == 64 && entry.getValue() instanceof Number) {
            mOPType |= 64;
            mSeekTimeOffset = ((Number) entry.getValue()).intValue();
            return;
        }
        super.updateWithConf(entry);
    }
}
