/*
 * Holds one timestamped entry of per-channel points, where each channel keeps its x and y values
 * in separate float lists. A new slot starts with no channels.
 */
package video.transition.decoder;

import java.util.ArrayList;
import java.util.List;

public class TimeSlot {
    public long timestamp;
    public List<ChannelPoints> channels;

    public TimeSlot(long timestamp) {
        this.timestamp = timestamp;
        channels = new ArrayList<>();
    }

    public static class ChannelPoints {
        public List<Float> xValues = new ArrayList<>();
        public List<Float> yValues = new ArrayList<>();
    }
}
