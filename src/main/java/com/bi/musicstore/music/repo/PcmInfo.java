/*
 * One entry of the pcmList array in a beat config JSON file, read by MusicDataRepositoryImpl.
 */
package com.bi.musicstore.music.repo;

import com.yy.mobile.util.DontProguardClass;

import com.google.gson.annotations.SerializedName;

@DontProguardClass
public class PcmInfo {
    public final int time;
    public final float strength;
    /**
     * The snake_case JSON keys map onto these camelCase fields, while time and strength use their
     * field names as keys.
     */
    @SerializedName("strength_ratio")
    public final float strengthRatio;
    @SerializedName("smooth_strength_ratio")
    public final float smoothStrengthRatio;

    public PcmInfo(int time, float strength, float strengthRatio, float smoothStrengthRatio) {
        this.time = time;
        this.strength = strength;
        this.strengthRatio = strengthRatio;
        this.smoothStrengthRatio = smoothStrengthRatio;
    }
}
