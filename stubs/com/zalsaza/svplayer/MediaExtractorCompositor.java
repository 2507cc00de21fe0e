// Stand-in for com.zalsaza.svplayer.MediaExtractorCompositor (not served): plays several sources one
// after another as one extractor. Each source has a time range (by default 0 to its length, µs);
// when the current source runs out the next one becomes current, videoChangedType() reports 1 once
// and the listener is told.
package com.zalsaza.svplayer;

import android.graphics.Point;
import android.graphics.RectF;
import android.media.MediaFormat;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class MediaExtractorCompositor extends MediaExtractor {
    public final LinkedHashMap<String, MediaExtractor> extractors = new LinkedHashMap<>();
    public final LinkedHashMap<String, TimeRange> timeRanges = new LinkedHashMap<>();
    public final Map<String, Long> physicDurations = new LinkedHashMap<>();
    public String currentPath;
    public MediaExtractorCompositorListener listener;
    public ArrayList<RectF> clipRects;
    public Point clipSize;
    public int changedType = 0;
    public int selectedTrack = -1;

    public MediaExtractorCompositor(int type) {
        super(type);
    }

    public boolean contain(String path) {
        return extractors.containsKey(path);
    }

    public void addCompositorExtractor(String path, MediaExtractor extractor) {
        extractors.put(path, extractor);
        long duration = extractor.getDuration();
        physicDurations.put(path, duration);
        TimeRange range = new TimeRange();
        range.mStartDts = 0;
        range.mEndDts = duration;
        timeRanges.put(path, range);
    }

    public void makeCurrent(String path) {
        if (extractors.containsKey(path)) {
            currentPath = path;
        }
    }

    public MediaExtractor current() {
        return currentPath == null ? null : extractors.get(currentPath);
    }

    public void setListener(MediaExtractorCompositorListener listener) {
        this.listener = listener;
    }

    public void setTimeRange(String path, TimeRange range) {
        timeRanges.put(path, range);
    }

    public TimeRange getTimeRange(String path) {
        return timeRanges.get(path);
    }

    public LinkedHashMap<String, TimeRange> getTimeRanges() {
        return timeRanges.isEmpty() ? null : timeRanges;
    }

    /** The length of the source's range, µs. */
    public long getDuration(String path) {
        TimeRange range = timeRanges.get(path);
        return range == null ? 0 : range.mEndDts - range.mStartDts;
    }

    public long getPhysicDuration(String path) {
        Long duration = physicDurations.get(path);
        return duration == null ? 0 : duration;
    }

    public void updateClipRects(ArrayList<RectF> rects) {
        clipRects = rects;
    }

    public void updateClipSize(Point size) {
        clipSize = size;
    }

    @Override
    public int getTrackCount() {
        MediaExtractor current = current();
        return current == null ? 0 : current.getTrackCount();
    }

    @Override
    public MediaFormat getTrackFormat(int index) {
        return current().getTrackFormat(index);
    }

    @Override
    public void selectTrack(int index) {
        selectedTrack = index;
        current().selectTrack(index);
    }

    @Override
    public int readSampleData(ByteBuffer buffer, int offset) {
        MediaExtractor current = current();
        return current == null ? -1 : current.readSampleData(buffer, offset);
    }

    /** The current sample's time on the joined timeline: earlier sources' lengths added. */
    @Override
    public long getSampleTime() {
        MediaExtractor current = current();
        if (current == null) {
            return -1;
        }
        long time = current.getSampleTime();
        if (time < 0) {
            return time;
        }
        long offset = 0;
        for (String path : timeRanges.keySet()) {
            if (path.equals(currentPath)) {
                break;
            }
            offset += getDuration(path);
        }
        return offset + time;
    }

    @Override
    public boolean advance() {
        MediaExtractor current = current();
        if (current == null) {
            return false;
        }
        if (current.advance()) {
            return true;
        }
        String next = null;
        boolean found = false;
        for (String path : extractors.keySet()) {
            if (found) {
                next = path;
                break;
            }
            found = path.equals(currentPath);
        }
        if (next == null) {
            return false;
        }
        currentPath = next;
        if (selectedTrack >= 0) {
            current().selectTrack(selectedTrack);
        }
        changedType = 1;
        if (listener != null) {
            listener.onExtractorChanged(next, current().getTrackCount() > 0 ? current().getTrackFormat(0) : null);
        }
        return true;
    }

    @Override
    public void seekTo(long timeUs, int mode) {
        long start = 0;
        for (String path : timeRanges.keySet()) {
            long length = getDuration(path);
            if (timeUs < start + length || path.equals(lastPath())) {
                if (!path.equals(currentPath)) {
                    currentPath = path;
                    changedType = 1;
                }
                current().seekTo(Math.max(0, timeUs - start), mode);
                return;
            }
            start += length;
        }
    }

    public String lastPath() {
        String last = null;
        for (String path : timeRanges.keySet()) {
            last = path;
        }
        return last;
    }

    @Override
    public int videoChangedType() {
        int type = changedType;
        changedType = 0;
        return type;
    }

    @Override
    public void release() {
        for (MediaExtractor extractor : extractors.values()) {
            extractor.release();
        }
        extractors.clear();
    }
}
