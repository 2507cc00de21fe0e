package com.zalsaza.gpuimagefilter.utils;

import java.util.List;

/**
 * The rhythm of a track for effects: beat times (ms) and loudness levels.
 */
public class RhythmInfo {
    public List<Long> rhythmInfoBeatList;
    public List<Float> rhythmInfoPcmList;
}
