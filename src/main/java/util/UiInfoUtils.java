/*
 * Reads the JSON file at a path and takes its "videoConfig" object. getVideoType classifies that
 * object, and getVideoList turns its "videos" array into clip configs. Each call reads and parses
 * the file again through videoConfig(), which gives null on any failure.
 */
package util;

import com.yy.bi.videoeditor.bean.VideoEditBean;
import com.yy.bi.videoeditor.bean.VideoEffectConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the "videoConfig" of a template's uiinfo.conf.
 */
public class UiInfoUtils {
    /**
     * Non-empty "transitions" first, then a "mergedVideo" url, then "videos" with a count above 0; a missing or
     * unreadable file is NO_FOUND.
     */
    public static VideoEditBean.VideoType getVideoType(String uiInfoPath) {
        JSONObject videoConfig = videoConfig(uiInfoPath);
        if (videoConfig == null) {
            return VideoEditBean.VideoType.NO_FOUND;
        }
        JSONArray transitions = videoConfig.optJSONArray("transitions");
        JSONObject mergedVideo = videoConfig.optJSONObject("mergedVideo");
        JSONArray videos = videoConfig.optJSONArray("videos");
        // The order settles ties: a config with both transitions and videos is TRANSITION_VIDEO.
        if (transitions != null && transitions.length() > 0) {
            return VideoEditBean.VideoType.TRANSITION_VIDEO;
        } else if (mergedVideo != null && mergedVideo.optString("url").length() > 0) {
            return VideoEditBean.VideoType.MERGED_VIDEO;
        } else if (videoConfig.optInt("count") > 0 && videos != null && videos.length() > 0) {
            return VideoEditBean.VideoType.VIDEO_LIST;
        }
        return VideoEditBean.VideoType.NO_FOUND;
    }

    /**
     * The "videos" clips with their paths as written (relative to the template); null when there are none.
     */
    public static List<VideoEffectConfig> getVideoList(String uiInfoPath) {
        JSONObject videoConfig = videoConfig(uiInfoPath);
        JSONArray videos = videoConfig == null ? null : videoConfig.optJSONArray("videos");
        // Unlike getVideoType, this method does not check count.
        if (videos == null || videos.length() == 0) {
            return null;
        }
        List<VideoEffectConfig> list = new ArrayList<>();
        for (int i = 0; i < videos.length(); i++) {
            JSONObject item = videos.optJSONObject(i);
            // Entries that are not objects are skipped, so the list can be shorter than the array,
            // or even empty.
            if (item == null) {
                continue;
            }
            VideoEffectConfig config = new VideoEffectConfig();
            config.videoPath = item.optString("filePath");
            // Missing times read as 0, and a missing audio flag reads as false.
            config.startTime = item.optLong("beginTime", 0);
            config.endTime = item.optLong("endTime", 0);
            config.audioEnable = item.optBoolean("audioEnable", false);
            list.add(config);
        }
        return list;
    }

    private static JSONObject videoConfig(String uiInfoPath) {
        try {
            String text = new String(Files.readAllBytes(new File(uiInfoPath).toPath()), StandardCharsets.UTF_8);
            // A missing "videoConfig" also gives null, just like an unreadable file or bad JSON.
            return new JSONObject(text).optJSONObject("videoConfig");
        } catch (Exception e) {
            return null;
        }
    }
}
