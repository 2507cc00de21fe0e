// Stand-in for com.zalsaza.gpuimagefilter.param.SourceCompositorFilterParameter (not served): the
// parameter of a filter that follows a compositor of several videos. Key 32 gives the compositor
// JSON (videos with their filePath, transitions, cliprects).
package com.zalsaza.gpuimagefilter.param;

import android.graphics.Point;
import android.graphics.RectF;
import android.os.Handler;

import com.zalsaza.svplayer.TimeRange;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import video.transition.decoder.FilterUtils;

public class SourceCompositorFilterParameter extends BaseFilterParameter {
    public ArrayList<String> mVideoPaths;
    public transient LinkedHashMap<String, TimeRange> mTimeRanges;
    public String mVideoInfoJson;
    public List<TransitionInfo> mTransitionInfos;
    public ArrayList<RectF> mClipRects;
    public Point mClipSize;
    public String mCurVideoPath;
    public transient Handler mHandler;

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    public void setCurVideoPath(String path) {
        mCurVideoPath = path;
    }

    @Override
    public void updateWithConf(Map.Entry<Integer, Object> entry) {
        if (entry.getKey() == 32 && entry.getValue() instanceof String) {
            mOPType |= 32;
            mVideoInfoJson = (String) entry.getValue();
            mTransitionInfos = TransitionInfo.parserVideoJson(mVideoInfoJson);
            try {
                mVideoPaths = FilterUtils.parseVideoPaths(mVideoInfoJson);
                mClipRects = FilterUtils.parseClipRects(mVideoInfoJson);
                mClipSize = FilterUtils.parseClipSize(mVideoInfoJson);
            } catch (RuntimeException e) {
                // an unreadable JSON leaves them unset
            }
            return;
        }
        super.updateWithConf(entry);
    }
}
