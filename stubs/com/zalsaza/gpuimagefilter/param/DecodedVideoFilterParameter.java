// Stand-in for com.zalsaza.gpuimagefilter.param.DecodedVideoFilterParameter (not served): the
// parameter of an effect fed with decoded videos. Besides the base keys, the private config (8)
// gives the face detection result, the input videos and their start time, and the timed messages.
package com.zalsaza.gpuimagefilter.param;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.camera.vision.model.DetectionPointInfo;

public class DecodedVideoFilterParameter extends BaseFilterParameter {
    public static final String KEY_FACE_DETECT = "faceDetect";
    public static final String KEY_INPUT_PATHS = "inputPaths";
    public static final String KEY_INPUT_START_TIME = "inputStartTime";
    public static final String KEY_FILTER_MESSAGES = "filterMessages";

    public static class VideoInfo {
        public String videoPath;
        public long startTime;
    }

    public List<VideoInfo> mVideoInfoList = new ArrayList<>();
    public DetectionPointInfo mDataDetectionPointInfo;
    public Map<Long, String> mFilterMessages = new HashMap<>();

    @Override
    @SuppressWarnings("unchecked")
    public void updateWithConf(Map.Entry<Integer, Object> entry) {
        super.updateWithConf(entry);
        if (entry.getKey() == 8 && entry.getValue() instanceof Map) {
            Map<String, Object> conf = (Map<String, Object>) entry.getValue();
            Object face = conf.get(KEY_FACE_DETECT);
            if (face instanceof DetectionPointInfo) {
                mDataDetectionPointInfo = (DetectionPointInfo) face;
            }
            Object paths = conf.get(KEY_INPUT_PATHS);
            if (paths instanceof List) {
                Object start = conf.get(KEY_INPUT_START_TIME);
                mVideoInfoList = new ArrayList<>();
                for (Object path : (List<Object>) paths) {
                    VideoInfo info = new VideoInfo();
                    info.videoPath = String.valueOf(path);
                    info.startTime = start instanceof Number ? ((Number) start).longValue() : 0;
                    mVideoInfoList.add(info);
                }
                mOPType |= 0x40;
            }
            Object messages = conf.get(KEY_FILTER_MESSAGES);
            if (messages instanceof Map) {
                mFilterMessages = (Map<Long, String>) messages;
            }
        }
    }
}
