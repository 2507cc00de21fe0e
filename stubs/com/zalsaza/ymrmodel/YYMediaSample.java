// Stand-in for com.zalsaza.ymrmodel.YYMediaSample (not served): the frame record the media filter
// chain passes along (texture, sizes, time, detection data).
package com.zalsaza.ymrmodel;

import com.orangefilter.OrangeFilter;

import java.util.ArrayList;
import java.util.List;

public class YYMediaSample {
    public int mWidth;
    public int mHeight;
    public int mEncodeWidth;
    public int mEncodeHeight;
    public int mTextureId = -1;
    public int mFrameBufferId = -1;
    public long mTimestampMs;
    public int mExtraTextureId = -1;
    public int mExtraTextureWidth;
    public int mExtraTextureHeight;
    public float mRecordAudioVolume;
    public boolean mShouldUpsideDown;
    public List<Integer> mApplyFilterIDs = new ArrayList<>();
    public OrangeFilter.OF_AudioFrameData mAudioFrameData;
    public OrangeFilter.OF_FaceFrameData[] mFaceFrameDataArr;
    public OrangeFilter.OF_BodyFrameData[] mBodyFrameDataArr;
    public OrangeFilter.OF_GestureFrameData[] mGestureFrameDataArr;
    public OrangeFilter.OF_SegmentFrameData mSegmentFrameData;
}
