/*
 * Holds one timestamped chunk of sample groups, each a list of floats. A new chunk starts with no
 * groups.
 */
package video.transition.decoder;

import java.util.ArrayList;
import java.util.List;

public class TimedChunk {
    public long timestamp;
    public List<Samples> samples;

    public TimedChunk(long timestamp) {
        this.timestamp = timestamp;
        samples = new ArrayList<>();
    }

    public static class Samples {
        public List<Float> values = new ArrayList<>();
    }
}
