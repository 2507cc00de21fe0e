/*
 * Writes small template JSON files to a temp folder and checks how EffectConfigParser classifies a
 * template, reads its video and music entries, and rewrites an effect's durations. A missing file
 * or a missing section is expected to give NO_FOUND or null rather than an exception.
 */
package app.media2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.yy.bi.videoeditor.bean.MusicEffectConfig;
import com.yy.bi.videoeditor.bean.VideoEditBean;
import com.yy.bi.videoeditor.bean.VideoEffectConfig;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/** The template config rules VideoEditDataLoader and the editor read a template with (EDIT-5). */
@RunWith(RobolectricTestRunner.class)
public class EffectConfigParserTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes the JSON as UTF-8 under a fresh temp name and returns its path; each name can be used
     * only once per test.
     */
    private String file(String name, String json) throws Exception {
        File file = tmp.newFile(name);
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        return file.getPath();
    }

    @Test
    public void videoTypeFollowsTheTemplatesVideoConfig() throws Exception {
        // The transitions decide the type even though a videos list is present too.
        assertEquals(VideoEditBean.VideoType.TRANSITION_VIDEO, EffectConfigParser.parseVideoType(file("t.json",
                "{\"videoConfig\":{\"count\":2,\"videos\":[{}],\"transitions\":[{\"name\":\"fade\"}]}}")));
        assertEquals(VideoEditBean.VideoType.MERGED_VIDEO, EffectConfigParser.parseVideoType(file("m.json",
                "{\"videoConfig\":{\"mergedVideo\":{\"url\":\"merged.mp4\"}}}")));
        assertEquals(VideoEditBean.VideoType.VIDEO_LIST, EffectConfigParser.parseVideoType(file("l.json",
                "{\"videoConfig\":{\"count\":1,\"videos\":[{\"filePath\":\"a.mp4\"}]}}")));
        // Both a template with no videoConfig and a file that does not exist give NO_FOUND.
        assertEquals(VideoEditBean.VideoType.NO_FOUND, EffectConfigParser.parseVideoType(file("n.json", "{}")));
        assertEquals(VideoEditBean.VideoType.NO_FOUND, EffectConfigParser.parseVideoType(tmp.getRoot() + "/none.json"));
        // a merged video without its own layout is still read
        assertEquals("merged.mp4", EffectConfigParser.parseMergedVideoConfig(tmp.getRoot() + "/m.json").videoPath);
    }

    @Test
    public void videosAndMusicsAreReadWithTheirTimes() throws Exception {
        String path = file("ui.json", "{\"videoConfig\":{\"count\":2,\"videos\":["
                + "{\"filePath\":\"a.mp4\",\"beginTime\":100,\"endTime\":900,\"audioEnable\":true},"
                + "{\"filePath\":\"b.mp4\"}]},"
                + "\"musicConfig\":{\"musics\":[{\"name\":\"bgm.mp3\",\"beginTime\":300}]}}");
        // Both entries come back in file order; the second one has only a path.
        List<VideoEffectConfig> videos = EffectConfigParser.parseVideoConfigs(path);
        assertEquals(2, videos.size());
        assertEquals("a.mp4", videos.get(0).videoPath);
        assertEquals(100, videos.get(0).startTime);
        assertEquals(900, videos.get(0).endTime);
        assertTrue(videos.get(0).audioEnable);
        // An absent audioEnable reads as false.
        assertFalse(videos.get(1).audioEnable);
        List<MusicEffectConfig> musics = EffectConfigParser.parseMusicConfigs(path);
        assertEquals("bgm.mp3", musics.get(0).name);
        assertEquals(300, musics.get(0).beginTime);
        // With no musicConfig the parser returns null, not an empty list.
        assertNull(EffectConfigParser.parseMusicConfigs(file("none.json", "{}")));
    }

    /** The smart clip's effect is stretched to the clip's length, in place. */
    @Test
    public void effectDurationIsRewrittenInPlace() throws Exception {
        String path = file("effect.ofeffect", "{\"duration\":1000,\"filter_list\":[{\"endTime\":1000,\"duration\":1000,"
                + "\"paramf\":{\"Width\":0.5,\"Height\":0.25}}]}");
        // The output argument ends in .new, yet the new values are read back from path itself.
        EffectConfigParser.changeEffectDuration(path, path + ".new", 4200);
        JSONObject json = EffectConfigParser.readJsonFile(path);
        assertEquals(4200, json.getInt("duration"));
        // The filter's endTime follows the new duration as well.
        assertEquals(4200, json.getJSONArray("filter_list").getJSONObject(0).getInt("endTime"));
        // The filter's paramf size survives the rewrite unchanged.
        assertEquals(0.5, EffectConfigParser.parseFilterSizes(path).get(0).getWidth(), 0.0);
    }
}
