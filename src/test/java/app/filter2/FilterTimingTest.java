/*
 * Tests for when filters apply in the player. FilterSelector picks which filters in a FilterMap
 * apply to a sample at its timestamp, honouring time ranges, visibility and groups.
 * GLTransitionsFilter parses a transition config, takes the clip time ranges, and maps a playback
 * time to a clip, a transition progress and a transition offset.
 */
package app.filter2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zalsaza.gpuimagefilter.param.BaseFilterParameter;
import com.zalsaza.gpuimagefilter.param.GLTransitionsFilterParameter;
import com.zalsaza.svplayer.TimeRange;
import com.zalsaza.ymrmodel.YYMediaSample;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.AbstractMap;
import java.util.Arrays;
import java.util.LinkedHashMap;

import video.transition.decoder.FilterInfo;
import video.transition.decoder.FilterMap;

/** When the player's filters apply: the time ranges of effects and the transitions between clips. */
@RunWith(RobolectricTestRunner.class)
public class FilterTimingTest {

    /**
     * Builds an EffectFilter of type 8 in the given group and registers it in the map. A start of
     * -2 leaves the parameter without a time range, so the filter covers the whole video; any
     * other start sets the pair under key 64.
     */
    private static BaseFilter filter(FilterMap<Integer, BaseFilter> map, int id, String group, long start, long end, boolean visible) {
        BaseFilterParameter param = new BaseFilterParameter();
        if (start != -2) {
            param.updateWithConf(new AbstractMap.SimpleEntry<>(64, (Object) new long[]{start, end}));
        }
        param.mVisible = visible;
        FilterInfo info = new FilterInfo(8, group);
        info.filterId = id;
        info.params.put(id, param);
        BaseFilter filter = new EffectFilter();
        filter.setFilterInfo(info);
        map.putFilter(id, 8, filter, FilterSelector.DEFAULT_ID);
        return filter;
    }

    @Test
    public void globalFiltersApplyInTheirRangeAndOneFilterPerGroup() {
        FilterMap<Integer, BaseFilter> map = new FilterMap<>();
        FilterSelector selector = new FilterSelector(map);
        filter(map, 1, "-1", -2, 0, true);          // no range: the whole video
        filter(map, 2, "-1", 0, 1000, true);
        filter(map, 3, "g", 0, 5000, true);
        filter(map, 4, "g", 2000, 3000, true);
        filter(map, 5, "g", 0, 5000, false);        // hidden
        // Only filters added to the selector are considered by processMediaSample.
        for (int id = 1; id <= 5; id++) {
            selector.addFilter(id);
        }

        YYMediaSample sample = new YYMediaSample();
        sample.mTimestampMs = 500;
        selector.processMediaSample(sample, null);
        // At 500 ms, filters 1 and 2 apply. In group g only filter 3 is in range, since 4 starts
        // at 2000 and 5 is hidden.
        assertEquals(Arrays.asList(2, 1, 3), sample.mApplyFilterIDs);

        sample.mTimestampMs = 2500;
        selector.processMediaSample(sample, null);
        // At 2500 ms, 2 has ended. Both 3 and 4 are in range in group g, but only one filter per
        // group is applied, and it is 4.
        assertEquals(Arrays.asList(1, 4), sample.mApplyFilterIDs);

        selector.removeFilter(4);
        selector.processMediaSample(sample, null);
        // With 4 removed, 3 is the one applied for group g.
        assertEquals(Arrays.asList(1, 3), sample.mApplyFilterIDs);

        sample.mTimestampMs = 6000;
        selector.processMediaSample(sample, null);
        // At 6000 ms, every ranged filter has ended; only 1, which has no range, is left.
        assertEquals(Arrays.asList(1), sample.mApplyFilterIDs);
    }

    @Test
    public void transitionsRunAfterEachClipForTheirDuration() {
        GLTransitionsFilter transitions = new GLTransitionsFilter();
        GLTransitionsFilterParameter param = new GLTransitionsFilterParameter();
        param.updateWithConf(new AbstractMap.SimpleEntry<>(32, (Object) ("{\"videos\":[{\"filePath\":\"/r/a.mp4\"},"
                + "{\"filePath\":\"/r/b.mp4\"},{\"filePath\":\"/r/c.mp4\"}],"
                + "\"transitions\":[{\"name\":\"fade\",\"duration\":500},{\"name\":\"fold\",\"duration\":800}]}")));
        transitions.parseParameter(param);
        // Durations are given in ms in the JSON and returned in µs: 500 becomes 500000.
        assertEquals(Arrays.asList(500000, 800000), transitions.getTransitionDurations());

        // The compositor's clip ranges (µs) are laid end to end: a 0-5 s, b 5-9 s, c 9-12 s.
        LinkedHashMap<String, TimeRange> ranges = new LinkedHashMap<>();
        // Every range starts at 0 and carries only its length; onTimeRangesReady lays them end to
        // end in insertion order.
        ranges.put("/a.mp4", range(5000000));
        ranges.put("/b.mp4", range(4000000));
        ranges.put("/c.mp4", range(3000000));
        transitions.onTimeRangesReady(ranges);

        // findVideoByTime takes ms and also updates currentIndex to the clip it found.
        assertEquals("/a.mp4", transitions.findVideoByTime(3000));
        assertEquals(0, transitions.currentIndex);
        assertEquals("/b.mp4", transitions.findVideoByTime(5250));
        assertEquals(1, transitions.currentIndex);
        // 250 ms into the 500 ms transition after clip a.
        assertEquals(0.5f, transitions.computeTransitionPercent(5250, "/a.mp4"), 0.0001f);
        // At 5600 ms, 600 ms have passed, more than the 500 ms transition, so -1 means no
        // transition is running.
        assertEquals(-1f, transitions.computeTransitionPercent(5600, "/a.mp4"), 0.0f);
        assertEquals(500000, transitions.getTransitionOffsetUs(1));
        // Offsets add up the durations before each clip: clip 1 gets 500000 µs, and clip 2 gets
        // 500000 + 800000 = 1300000 µs.
        assertEquals(1300000, transitions.getTransitionOffsetUs(2));
        // 13000 ms lies past the 12 s total, so no clip is found.
        assertNull(transitions.findVideoByTime(13000));

        // A list without a usable transition keeps the earlier one.
        GLTransitionsFilterParameter none = new GLTransitionsFilterParameter();
        none.updateWithConf(new AbstractMap.SimpleEntry<>(32, (Object) "{\"videos\":[],\"transitions\":[{\"name\":\"\",\"duration\":0}]}"));
        transitions.parseParameter(none);
        // A transition with an empty name and zero duration does not replace the two parsed
        // before.
        assertEquals(2, transitions.transitionInfos.size());
    }

    private static TimeRange range(long lengthUs) {
        TimeRange range = new TimeRange();
        range.mStartDts = 0;
        range.mEndDts = lengthUs;
        return range;
    }
}
