/*
 * Tests for PlayerFilter and its filter session, plus the effect filter. PlayerFilter adds,
 * configures and removes filters by id, and serialises the session to a config string with
 * getFilterInfo. That string can be loaded into another session, which gives the filters new ids
 * and restores their parameters. A FilterGroupListener is told of added filters through the main
 * looper. DecodedVideosFilter creates its effect from a file and sends timed messages through an
 * OFEventCallBackManager.
 */
package app.filter2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.zalsaza.gpuimagefilter.param.BaseFilterParameter;
import com.zalsaza.gpuimagefilter.param.DecodedVideoFilterParameter;
import com.zalsaza.gpuimagefilter.param.GLTransitionsFilterParameter;

import com.yy.bi.videoeditor.orangefilter.OFEventCallBackManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import video.transition.decoder.FilterInfo;

import static org.robolectric.Shadows.shadowOf;

/**
 * The filter session the editor (EDIT-5) fills and the export (EDIT-6) reads, through PlayerFilter,
 * and the effect rules of the filters on the plain effects engine.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerFilterTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Compositor config with two clip paths, one 500 ms transition and one clip rect. It is read
     * back later from the reloaded transition parameter.
     */
    private static final String COMPOSITOR = "{\"count\":2,\"videos\":[{\"filePath\":\"/r/a.mp4\"},{\"filePath\":\"/r/b.mp4\"}],"
            + "\"transitions\":[{\"name\":\"fade\",\"path\":\"/r/fade.glsl\",\"duration\":500}],"
            + "\"cliprects\":[{\"left\":0,\"top\":1,\"right\":1,\"bottom\":0}]}";

    /** As VideoEditFragment fills it and ExportHandler reads it before removing the watermark. */
    @Test
    public void editorFillsTheSessionAndExportReadsIt() {
        PlayerFilter player = new PlayerFilter();
        List<FilterInfo> added = new ArrayList<>();
        // The listener is tied to this player's session and registered for type 23 only. So after
        // the main looper runs, it has seen only the transition filter, not the type 8 watermark.
        FilterGroupListener listener = new FilterGroupListener(Looper.getMainLooper(), player.filter.getSessionId());
        listener.setFilterListener(23, new Recorder(added));

        Map<Integer, Object> transition = new HashMap<>();
        transition.put(1, "/r/effect.ofeffect");
        transition.put(32, COMPOSITOR);
        transition.put(512, "{\"gl_functions\":[]}");
        int transitionId = player.addFilter(23, null);
        player.updateFilterConf(transitionId, transition);

        Map<Integer, Object> watermark = new HashMap<>();
        watermark.put(1, "/r/watermark.ofeffect");
        watermark.put(64, new long[]{0, 5000});
        int watermarkId = player.addFilter(8, "-1");
        player.updateFilterConf(watermarkId, watermark);
        assertNotEquals(transitionId, watermarkId);
        assertEquals(2, player.getFilterCount());

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, added.size());
        assertEquals(transitionId, added.get(0).filterId);

        // The config is taken while both filters are present. It is the snapshot later loaded into
        // the other session.
        String config = player.getFilterInfo();
        assertTrue(config, config.contains("/r/effect.ofeffect") && config.contains("/r/watermark.ofeffect"));

        // The export's copy keeps the watermark; the player drops it.
        player.removeFilter(watermarkId);
        assertEquals(1, player.getFilterCount());
        String withoutWatermark = player.getFilterInfo();
        assertTrue(withoutWatermark.contains("/r/effect.ofeffect"));
        assertFalse(withoutWatermark.contains("/r/watermark.ofeffect"));

        // Loaded into another session (undo/redo), the filters come back with fresh ids and their
        // parameters: the transitions and clip paths read from the compositor JSON.
        FilterSession other = FilterManager.getInstance().onReset();
        // The ids come back in the order the filters were added: transition first, then watermark.
        List<Integer> ids = other.getFilterList(config, true);
        assertEquals(2, ids.size());
        FilterInfo loaded = other.getFilter(ids.get(0));
        assertEquals(23, loaded.type);
        GLTransitionsFilterParameter param = (GLTransitionsFilterParameter) loaded.getParameterList().get(0);
        assertEquals("/r/effect.ofeffect", param.mEffectPath);
        assertEquals("fade", param.mTransitionInfos.get(0).name);
        assertEquals(500, param.mTransitionInfos.get(0).duration);
        assertEquals("/r/b.mp4", param.mVideoPaths.get(1));
        assertEquals(1, param.mClipRects.size());
        BaseFilterParameter second = other.getFilter(ids.get(1)).getParameterList().get(0);
        assertEquals(0, second.mStartPtsMs);
        assertEquals(5000, second.mEndPtsMs);
        // The op type is the OR of the two keys the watermark was configured with, 1 and 64.
        assertEquals(1 | 64, second.mOPType);

        player.removeFilter(transitionId);
        assertFalse(player.getFilterInfo().contains("/r/effect.ofeffect"));
    }

    @Test
    public void invalidIdsAndHiddenFiltersChangeNothing() {
        PlayerFilter player = new PlayerFilter();
        Map<Integer, Object> conf = new HashMap<>();
        conf.put(1, "/r/x.ofeffect");
        // An id of -1 matches no filter, so the update and the removal both do nothing.
        player.updateFilterConf(-1, conf);
        player.removeFilter(-1);
        assertFalse(player.getFilterInfo().contains("/r/x.ofeffect"));

        int id = player.addFilter(8, "-1");
        // A filter whose parameter is hidden ignores config updates.
        player.filter.getFilterParameter(id).get(0).mVisible = false;
        player.updateFilterConf(id, conf);
        assertFalse(player.getFilterInfo().contains("/r/x.ofeffect"));

        // Removing all filters empties the session; an update of a removed filter is dropped.
        player.removeAllFilters();
        // After removeAllFilters, updating an old id does not recreate the filter.
        player.updateFilterConf(id, conf);
        assertNull(player.filter.getFilter(id));
    }

    /** An effect filter creates its effect from the file and sends its timed messages once each. */
    @Test
    public void effectFilterCreatesItsEffectAndSendsTimedMessages() throws Exception {
        File effect = tmp.newFile("magic.ofeffect");
        List<String> events = new ArrayList<>();
        OFEventCallBackManager callback = new OFEventCallBackManager();
        // The listener records each event as "id:payload". The id, 3, is read from the message
        // JSON.
        callback.setEffectID(7);
        callback.setListener((filterEffectId, id, s) -> events.add(id + ":" + s));

        DecodedVideoFilterParameter param = new DecodedVideoFilterParameter();
        Map<String, Object> conf = new HashMap<>();
        Map<Long, String> messages = new HashMap<>();
        messages.put(100L, "{\"id\":3}");
        conf.put(DecodedVideoFilterParameter.KEY_FILTER_MESSAGES, messages);
        for (Map.Entry<Integer, Object> entry : confOf(effect.getPath(), callback, conf).entrySet()) {
            param.updateWithConf(entry);
        }
        FilterInfo info = new FilterInfo(20, "-1");
        info.params.put(1, param);

        DecodedVideosFilter filter = new DecodedVideosFilter();
        filter.setFilterInfo(info);
        assertTrue(filter.mHasEffect);
        assertTrue(filter.mFilterId > 0);

        // The message is due at 100 ms. At 50 it is not sent yet; at 150 it is sent; at 200 it is
        // not sent again.
        filter.processSendMessage(50);
        assertTrue(events.isEmpty());
        filter.processSendMessage(150);
        filter.processSendMessage(200);
        assertEquals(1, events.size());
        assertEquals("3:{\"id\":3}", events.get(0));
        // Going back in time sends it again when its time comes.
        filter.processSendMessage(0);
        filter.processSendMessage(120);
        assertEquals(2, events.size());

        // A missing effect file leaves the filter without an effect.
        DecodedVideoFilterParameter missing = new DecodedVideoFilterParameter();
        for (Map.Entry<Integer, Object> entry : confOf(tmp.getRoot() + "/none.ofeffect", callback, conf).entrySet()) {
            missing.updateWithConf(entry);
        }
        FilterInfo missingInfo = new FilterInfo(20, "-1");
        missingInfo.params.put(1, missing);
        DecodedVideosFilter without = new DecodedVideosFilter();
        without.setFilterInfo(missingInfo);
        assertFalse(without.mHasEffect);
    }

    /**
     * A LinkedHashMap keeps the keys in a fixed order for updateWithConf: callback under 16,
     * effect path under 1, then the private config with the messages under 8.
     */
    private static Map<Integer, Object> confOf(String effectPath, Object callback, Map<String, Object> privateConf) {
        Map<Integer, Object> conf = new java.util.LinkedHashMap<>();
        conf.put(16, callback);
        conf.put(1, effectPath);
        conf.put(8, privateConf);
        return conf;
    }

    /**
     * Keeps each added FilterInfo in the shared list and remembers the latest one for
     * getFilterInfo; remove, modify and config-update events are ignored.
     */
    private static class Recorder implements FilterGroupListener.FilterListener {
        final List<FilterInfo> added;
        FilterInfo info;

        Recorder(List<FilterInfo> added) {
            this.added = added;
        }

        @Override
        public FilterInfo getFilterInfo() {
            return info;
        }

        @Override
        public void onAdd(FilterInfo info) {
            this.info = info;
            added.add(info);
        }

        @Override
        public void onRemove(Integer id) {
        }

        @Override
        public void onModify(FilterInfo info) {
        }

        @Override
        public void onFilterConfUpdate(Integer positionID, Object effectPath, BaseFilterParameter paramter) {
        }
    }
}
