package com.bi.baseapi.media;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * What the recorder hands back under "recode_data": the paths of the clips it recorded.
 */
public class EffectRecordData implements Serializable {

    public ArrayList<String> videoList;

    /** RecordState number of the take when the recorder returned. */
    public int state;

    /** Length of each clip in ms. */
    public ArrayList<Float> durationList;

    /** Index of the clip the recorder was at. */
    public int index;

    /** Last frame of each clip. */
    public ArrayList<String> shadowList;

    /** Clip to record again, -1 for none. */
    public int replaceIndex = -1;

    /** First frame of each clip. */
    public ArrayList<String> firstFrameList;

    public ArrayList<String> getVideoList() {
        return videoList;
    }
}
