// Stand-in for com.zalsaza.svplayer.MediaExtractor (not served): the player's extractor, here the
// host's android.media.MediaExtractor. videoChangedType() is 0 (no switch) for a single source.
package com.zalsaza.svplayer;

import android.content.Context;
import android.net.Uri;
import android.media.MediaFormat;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Map;

public class MediaExtractor {
    public final int type;
    public android.media.MediaExtractor extractor;
    public String path;

    public MediaExtractor(int type) {
        this.type = type;
    }

    public void setDataSource(String path) throws IOException {
        this.path = path;
        extractor = new android.media.MediaExtractor();
        extractor.setDataSource(path);
    }

    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
        this.path = uri.toString();
        extractor = new android.media.MediaExtractor();
        extractor.setDataSource(context, uri, headers);
    }

    public int getTrackCount() {
        return extractor == null ? 0 : extractor.getTrackCount();
    }

    public MediaFormat getTrackFormat(int index) {
        return extractor.getTrackFormat(index);
    }

    public void selectTrack(int index) {
        extractor.selectTrack(index);
    }

    public int readSampleData(ByteBuffer buffer, int offset) {
        return extractor == null ? -1 : extractor.readSampleData(buffer, offset);
    }

    public long getSampleTime() {
        return extractor == null ? -1 : extractor.getSampleTime();
    }

    public boolean advance() {
        return extractor != null && extractor.advance();
    }

    public void seekTo(long timeUs, int mode) {
        if (extractor != null) {
            extractor.seekTo(timeUs, mode);
        }
    }

    /** 0: same source; 1: a new source began; 2: the decoder must change. */
    public int videoChangedType() {
        return 0;
    }

    /** The source's length in µs (its first track's duration), or 0. */
    public long getDuration() {
        if (extractor == null || extractor.getTrackCount() == 0) {
            return 0;
        }
        MediaFormat format = extractor.getTrackFormat(0);
        return format.containsKey(MediaFormat.KEY_DURATION) ? format.getLong(MediaFormat.KEY_DURATION) : 0;
    }

    public void release() {
        if (extractor != null) {
            extractor.release();
            extractor = null;
        }
    }
}
