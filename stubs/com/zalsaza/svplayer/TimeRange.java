// Stand-in for com.zalsaza.svplayer.TimeRange (not served): a span of a clip in µs.
package com.zalsaza.svplayer;

public class TimeRange {
    public long mStartDts;
    public long mEndDts;

    @Override
    public String toString() {
        return "[" + mStartDts + "," + mEndDts + "]";
    }
}
