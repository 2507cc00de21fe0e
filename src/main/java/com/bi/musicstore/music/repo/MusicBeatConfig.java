package com.bi.musicstore.music.repo;

import java.util.List;

/**
 * A track's beat config as read from its beat json: the beats and the pcm strengths.
 */
public class MusicBeatConfig {
    public final List<BeatInfo> beatList;
    public final List<PcmInfo> pcmList;

    public MusicBeatConfig(List<BeatInfo> beatList, List<PcmInfo> pcmList) {
        this.beatList = beatList;
        this.pcmList = pcmList;
    }
}
