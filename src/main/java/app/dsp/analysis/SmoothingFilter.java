package app.dsp.analysis;

import java.util.ArrayList;
import java.util.List;

/**
 * A moving-average threshold: each value becomes the mean of the values within length / 2 on
 * either side, times the width factor.
 */
public class SmoothingFilter {

    public final int length;
    public final float width;

    public SmoothingFilter(int length, float width) {
        this.length = length;
        this.width = width;
    }

    public List<Float> smooth(List<Float> values) {
        List<Float> result = new ArrayList<>(values.size());
        int half = length / 2;
        for (int i = 0; i < values.size(); i++) {
            int from = Math.max(0, i - half);
            int to = Math.min(values.size() - 1, i + half);
            float sum = 0;
            for (int j = from; j <= to; j++) {
                sum += values.get(j);
            }
            result.add(sum / (to - from + 1) * width);
        }
        return result;
    }
}
