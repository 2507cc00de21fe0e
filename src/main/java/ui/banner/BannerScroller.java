/*
 * Both startScroll overloads ignore any duration the caller passes. They use the duration field
 * (800 by default), or 0 when instant is set, so setDuration governs every scroll.
 */
package ui.banner;

import android.content.Context;
import android.widget.Scroller;

/**
 * Scroller with a fixed scroll duration; {@link #instant} makes scrolls immediate.
 */
public class BannerScroller extends Scroller {
    public boolean instant;
    public int duration = 800;

    public BannerScroller(Context context) {
        super(context);
    }

    public int getScrollDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The parameter shadows the field, so this.duration is needed to read the configured
        // value.
        super.startScroll(startX, startY, dx, dy, instant ? 0 : this.duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, instant ? 0 : duration);
    }
}
