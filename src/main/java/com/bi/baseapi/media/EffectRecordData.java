package com.bi.baseapi.media;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * What the recorder hands back under "recode_data": the paths of the clips it recorded.
 */
public class EffectRecordData implements Serializable {

    public ArrayList<String> videoList;

    public ArrayList<String> getVideoList() {
        return videoList;
    }
}
