package com.bi.musicstore.music.repo;

import com.yy.mobile.util.DontProguardClass;

/**
 * One beat of the beatList json entries: its time in ms and its strength.
 */
@DontProguardClass
public class BeatInfo {
    public final int time;
    public final float strength;

    public BeatInfo(int time, float strength) {
        this.time = time;
        this.strength = strength;
    }
}
