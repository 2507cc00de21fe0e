// Stand-in for com.zalsaza.gpuimagefilter.param.BaseFilterParameter (not served): the effects SDK's
// filter parameter. A plain record: each config entry sets the field of its key and adds the key's
// bit to mOPType (1 effect path, 2 UI config, 8 private config, 16 message callback, 64 time range
// in ms; without one, start and end are -1: the whole video).
package com.zalsaza.gpuimagefilter.param;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import media.sdk.api.callback.FilterMessageCallback;

public class BaseFilterParameter {
    public int mParameterID = -1;
    public int mOPType = 0;
    public boolean mVisible = true;
    public String mEffectPath;
    public Map<String, Object> mUIConf = new HashMap<>();
    public Map<String, Object> mPrivateConf = new HashMap<>();
    public transient WeakReference<FilterMessageCallback> mFilterMessageCallbackRef = new WeakReference<>(null);
    public long mStartPtsMs = -1;
    public long mEndPtsMs = -1;

    @SuppressWarnings("unchecked")
    public void updateWithConf(Map.Entry<Integer, Object> entry) {
        int key = entry.getKey();
        Object value = entry.getValue();
        mOPType |= key;
        switch (key) {
            case 1:
                mEffectPath = (String) value;
                break;
            case 2:
                mUIConf = (Map<String, Object>) value;
                break;
            case 8:
                mPrivateConf = (Map<String, Object>) value;
                break;
            case 16:
                mFilterMessageCallbackRef = new WeakReference<>((FilterMessageCallback) value);
                break;
            case 64:
                if (value instanceof long[]) {
                    mStartPtsMs = ((long[]) value)[0];
                    mEndPtsMs = ((long[]) value)[1];
                }
                break;
            default:
                break;
        }
    }
}
