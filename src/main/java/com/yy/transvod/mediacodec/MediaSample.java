/*
 * A reusable media frame record carrying codec data, timestamps and timing ticks for each stage.
 * alloc creates one with a fixed index and default values. reset returns it to those defaults and
 * frees any attached frame data. markInfo and resetInfo temporarily swap in another MediaInfo and
 * then restore the original.
 */
package com.yy.transvod.mediacodec;

import android.graphics.SurfaceTexture;

import com.yy.transvod.transvod.AVframe;

public final class MediaSample {
    public long index;

    public String tag;
    public boolean keyFrame = false;
    /**
     * Initialised to 0, but reset sets it to -1, and alloc always calls reset, so a fresh sample
     * from alloc has seq -1.
     */
    public long seq = 0;
    public long pts = 0;
    public long dts = 0;
    public AVframe avFrame = null;
    public SurfaceTexture surfaceTexture = null;
    public MediaInfo info = MediaInfo.alloc();
    public int codecType = 0;

    public long receiveTick = 0;
    public long beforeDecodeTick = 0;
    public long afterDecodeTick = 0;
    public long beforePresentTick = 0;
    public long afterPresentTick = 0;
    public boolean isLastVideoFrame = false;
    public boolean isSeekVideoFrameLoad = true;
    public MediaInfo infoMark = null;

    /**
     * create Sample with default reset value
     */
    public static MediaSample alloc(long index) {
        MediaSample sample = new MediaSample();
        sample.index = index;
        return sample.reset();
    }

    /**
     * copy timestamp of sample except particular data
     */
    public void copyPerf(MediaSample sample) {
        // Leaves tag, keyFrame, avFrame, surfaceTexture, info and codecType untouched.
        this.seq = sample.seq;
        this.dts = sample.dts;
        this.pts = sample.pts;
        this.receiveTick = sample.receiveTick;
        this.beforeDecodeTick = sample.beforeDecodeTick;
        this.afterDecodeTick = sample.afterDecodeTick;
        this.beforePresentTick = sample.beforePresentTick;
        this.afterPresentTick = sample.afterPresentTick;
        this.isLastVideoFrame = sample.isLastVideoFrame;
        this.isSeekVideoFrameLoad = sample.isSeekVideoFrameLoad;
    }

    /**
     * Calls must pair with resetInfo; a second markInfo before resetInfo overwrites the saved
     * MediaInfo.
     */
    public MediaSample markInfo(MediaInfo info) {
        this.infoMark = this.info;
        this.info = info;
        return this;
    }
    /**
     * reset to the default status except index
     */
    public MediaSample reset() {
        // Resets whichever MediaInfo is current, including one swapped in by markInfo; index,
        // codecType and infoMark are not changed.
        this.info.reset();
        this.tag = null;
        this.keyFrame = false;
        if (this.avFrame != null) {
            this.avFrame.freeData();
            this.avFrame = null;
        }
        this.surfaceTexture = null;
        this.seq = -1;
        this.pts = 0;
        this.dts = 0;
        this.receiveTick = 0;
        this.afterDecodeTick = 0;
        this.beforeDecodeTick = 0;
        this.afterPresentTick = 0;
        this.beforePresentTick = 0;
        this.isLastVideoFrame = false;
        this.isSeekVideoFrameLoad = true;
        return this;
    }

    public MediaSample resetInfo() {
        // Without a prior markInfo this sets info to null, and a later reset would then throw on
        // info.reset().
        this.info = this.infoMark;
        this.infoMark = null;
        return this;
    }
}
