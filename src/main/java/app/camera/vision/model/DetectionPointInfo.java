package app.camera.vision.model;

import com.orangefilter.OrangeFilter;

/**
 * A detection result handed to effects: the frame data with its faces, gestures and bodies, and
 * the counts.
 */
public class DetectionPointInfo {
    public OrangeFilter.OF_FrameData frameData;
    public int faceCount;
    public long timestamp;
    public int sourceType;
    public int detectMode;
    public long detectFlags;
}
