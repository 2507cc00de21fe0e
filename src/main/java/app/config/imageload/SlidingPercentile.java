/*
 * Estimates a weighted percentile of recorded sample values. Samples live in a synchronized list
 * that is sorted by value only when needed; sortState is -1 while unsorted and 0 once sorted.
 * getPercentile walks the sorted samples, adding up weights until they reach the requested
 * fraction of totalWeight. estimate gates that lookup on having enough total weight. reset clears
 * the list and all counters under the list's lock.
 */
package app.config.imageload;

import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SlidingPercentile {
    public static final Comparator<Sample> indexOrder = (o1, o2) -> o1.index - o2.index;
    public static final Comparator<Sample> valueOrder = (o1, o2) -> Float.compare(o1.value, o2.value);

    public final int maxWeight;
    public final Sample[] buckets;
    public final List<Sample> samples;

    public int totalWeight;
    public int count;
    public int sortState;

    public SlidingPercentile(int maxWeight) {
        this.maxWeight = maxWeight;
        this.buckets = new Sample[5];
        this.samples = Collections.synchronizedList(new ArrayList());
        this.sortState = -1;
    }

    /**
     * Returns 0 unless totalWeight * f is at least a fifth of maxWeight. For example, with
     * maxWeight 2000, f 0.5 and totalWeight 700, 350 is below 400, so the result is 0.
     */
    public long estimate(float f) {
        // Not enough sampled weight for a reliable estimate
        if (this.totalWeight * f < 0.2 * this.maxWeight) {
            return 0;
        }

        return getPercentile(f);
    }

    public void reset() {
        synchronized (samples) {
            this.samples.clear();
            this.sortState = -1;
            this.count = 0;
            this.totalWeight = 0;
        }
    }

    /**
     * Sorts only when sortState is not 0. A failure is logged rather than thrown, and sortState
     * then stays unsorted so the next call tries again.
     */
    public final void ensureSorted() {
        synchronized (samples) {
            try {
                if (this.sortState != 0) {
                    Collections.sort(this.samples, valueOrder);
                    this.sortState = 0;
                }
            } catch (Exception e) {
                MLog.error("SlidingPercentile", e.toString());
            }
        }
    }

    /**
     * Returns the value of the first sorted sample whose running weight reaches percentile *
     * totalWeight. For example, values 10, 20 and 30 with weights 2, 3 and 5 (total 10) at 0.5
     * give a target of 5; the running weights are 2 and then 5, so the result is 20.
     */
    public long getPercentile(float percentile) {
        ensureSorted();
        float desiredWeight = percentile * totalWeight;
        int accumulatedWeight = 0;
        synchronized (samples) {
            for (int i = 0; i < samples.size(); i++) {
                Sample sample = samples.get(i);
                if (sample != null) {
                    accumulatedWeight += sample.weight;
                    if (accumulatedWeight >= desiredWeight) {
                        return sample.value;
                    }
                }
            }
            // Reached when the summed weights never reach the target, for example when percentile
            // exceeds 1. The last value is then used, or 0 if the list is empty or its last entry
            // is null.
            if (samples.isEmpty() || samples.get(samples.size() - 1) == null) {
                return 0;
            }
            return samples.get(samples.size() - 1).value;
        }
    }

    private static class Sample {
        public int index;
        public long value;
        public int weight;

        public Sample() {
        }
    }
}
