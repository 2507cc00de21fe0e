/*
 * Parses template and effect JSON files into editor beans and also holds process-wide media
 * settings. Each parser reads the whole file through readJsonFile and then walks keys with opt*
 * lookups that supply defaults; an unreadable file or invalid JSON throws unless the method
 * catches it. parseVideoType decides which template kind a file describes, and the list and merged
 * parsers extract the matching sections. changeEffectDuration rewrites a file's durations in
 * place. Separately, static flags have plain getters and setters, and handleInit, handleResume and
 * handleStop push remotely configured strings into SdkConfig at engine lifecycle events.
 */
package app.media2;

import android.text.TextUtils;

import app.config2.BitmapFileWriter;
import app.util.FileUtils;

import com.yy.bi.videoeditor.bean.MergedVideoConfig;
import com.yy.bi.videoeditor.bean.MusicEffectConfig;
import com.yy.bi.videoeditor.bean.VideoEditBean;
import com.yy.bi.videoeditor.bean.VideoEffectConfig;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import log.util.KLog;

import mediasdk.api.config.SdkConfig;
import mediasdk.tools.file.TextFileWriter;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.athena.config.manager.AppConfig;

public class EffectConfigParser {
    /**
     * Process-wide switches, read through the is* getters and written only by the set* methods,
     * which return the value just stored.
     */
    public static boolean hardDecode = false;
    public static boolean uploadTexture = false;
    public static boolean useNativeWindow = false;


    public static boolean isHardDecode(){
        return hardDecode;
    }

    public static boolean isUploadTexture(){
        return uploadTexture;
    }

    public static boolean isUseNativeWindow(){
        return useNativeWindow;
    }

    /**
     * Lines are joined without separators, which JSON tolerates because newlines are only
     * whitespace between tokens; bytes are decoded with the platform default charset. A missing
     * file or invalid JSON throws, and closing the reader also closes the underlying stream.
     */
    public static JSONObject readJsonFile(String filePath) throws Exception {
        FileInputStream fis = new FileInputStream(filePath);
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(fis))) {
            final StringBuilder stringBuilder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line);
            }
            return new JSONObject(stringBuilder.toString());
        }
    }

    /**
     * 解析背景音乐配置文件
     */
    public static List<MusicEffectConfig> parseMusicConfigs(String filePath) throws Exception {
        // Returns null when musicConfig is absent or musics is missing or empty; otherwise
        // non-object entries are skipped, a missing name becomes an empty string and beginTime
        // defaults to 0.
        JSONObject json = readJsonFile(filePath);
        JSONObject musicCfgMap = json.optJSONObject("musicConfig");
        if (null == musicCfgMap){
            return null;
        }

        List<MusicEffectConfig> musicConfigs = null;
        JSONArray musicArray = musicCfgMap.optJSONArray("musics");
        if (null != musicArray && musicArray.length() > 0){
            musicConfigs = new ArrayList<>();
            for (int i = 0; i < musicArray.length(); i++){
                JSONObject md = musicArray.optJSONObject(i);
                if (md == null){
                    continue;
                }

                MusicEffectConfig config = new MusicEffectConfig();
                config.name = md.optString("name");
                config.beginTime = md.optInt("beginTime", 0);//背景音乐起始播放时间
                musicConfigs.add(config);
            }
        }
        return musicConfigs;
    }

    /**
     * 解析 videoConfig 中的视频列表
     *
     * @param filePath 配置文件路径
     * @return 视频合成文件列表
     */
    public static List<VideoEffectConfig> parseVideoConfigs(String filePath) throws Exception {

        // Returns null for a missing file, a missing videoConfig or an empty videos array. Each
        // object entry gives one clip, with times defaulting to 0, audio off and a missing
        // filePath read as an empty string.
        if (!BitmapFileWriter.exists(filePath)) {
            return null;
        }

        JSONObject json = readJsonFile(filePath);
        JSONObject videoConfig = json.optJSONObject("videoConfig");

        if (videoConfig == null) {
            return null;
        }

        JSONArray videoEffectAry = videoConfig.optJSONArray("videos");
        if (null == videoEffectAry || videoEffectAry.length() <= 0){
            return null;
        }

        // Entries that are not JSON objects are skipped, so the list can be shorter than the
        // array, or even empty.
        List<VideoEffectConfig> editBeans = new ArrayList<>();
        for (int i = 0; i < videoEffectAry.length(); i++) {
            JSONObject jb = videoEffectAry.optJSONObject(i);
            if (jb == null) {
                continue;
            }

            VideoEffectConfig md = new VideoEffectConfig();
            md.videoPath = jb.optString("filePath");
            md.startTime = jb.optLong("beginTime", 0);
            md.endTime = jb.optLong("endTime", 0);
            md.audioEnable = jb.optBoolean("audioEnable", false);
            if (md.videoPath == null) {
                continue;
            }
            editBeans.add(md);
        }
        return editBeans;
    }

    /**
     * 解析合成视频配置
     *
     * @param filePath 配置文件路径
     * @return 合成视频配置
     */
    public static MergedVideoConfig parseMergedVideoConfig(String filePath) throws Exception {
        // A missing "videoConfig" or "mergedVideo" returns null. A missing nested "videoConfig"
        // gives count 0 and no rects, and a missing "rect" gives no rects. Unlike
        // parseVideoConfigs, the file's existence is not checked first.
        JSONObject json = readJsonFile(filePath);
        JSONObject videoConfig = json.optJSONObject("videoConfig");

        if (videoConfig == null) {
            return null;
        }

        JSONObject mergedVideo = videoConfig.optJSONObject("mergedVideo");
        if (mergedVideo == null) {
            return null;
        }
        mergedVideo.optString("url");
        JSONObject mergedVideoConfig = mergedVideo.optJSONObject("videoConfig");
        int count = mergedVideoConfig == null ? 0 : mergedVideoConfig.optInt("count");
        JSONArray rect = mergedVideoConfig == null ? null : mergedVideoConfig.optJSONArray("rect");
        MergedVideoConfig localMergedVideoConfig = new MergedVideoConfig();
        localMergedVideoConfig.videoPath = mergedVideo.optString("url");
        localMergedVideoConfig.videoConfig.count = count;
        for (int i = 0; rect != null && i < rect.length(); i++) {
            JSONObject rectItem = rect.optJSONObject(i);
            if (rectItem == null) {
                continue;
            }
            MergedVideoConfig.VideoRect videoRect = new MergedVideoConfig.VideoRect();
            // Absent x and y default to 0 and absent width and height to 2; width and height are
            // read as ints, so a value of 1.5 becomes 1.
            videoRect.x = rectItem.optDouble("x", 0);
            videoRect.y = rectItem.optDouble("y", 0);
            videoRect.width = rectItem.optInt("width", 2);
            videoRect.height = rectItem.optInt("height", 2);
            localMergedVideoConfig.videoConfig.rect.add(videoRect);
        }
        return localMergedVideoConfig;
    }

    /**
     * 解析模板类型
     *
     * @param filePath 配置文件路径
     * @return 模板类型
     */
    public static VideoEditBean.VideoType parseVideoType(String filePath) throws Exception {

        // Checks run in a fixed priority: a non-empty transitions array wins, then a non-empty
        // mergedVideo url, then a positive count with a non-empty videos array. Example: a file
        // with both transitions and a merged url is TRANSITION_VIDEO, while count 0 with three
        // videos is NO_FOUND. A missing file or videoConfig is NO_FOUND, while unreadable JSON
        // throws.
        if (!BitmapFileWriter.exists(filePath)) {
            return VideoEditBean.VideoType.NO_FOUND;
        }

        JSONObject json = readJsonFile(filePath);

        JSONObject videoConfig = json.optJSONObject("videoConfig");
        if (videoConfig == null) {
            return VideoEditBean.VideoType.NO_FOUND;
        }
        int count = videoConfig.optInt("count");
        JSONArray transitions = videoConfig.optJSONArray("transitions");
        JSONArray videoClips = videoConfig.optJSONArray("videos");
        JSONObject mergedVideo = videoConfig.optJSONObject("mergedVideo");

        // Starts empty so that a missing mergedVideo or url falls through to the later checks.
        String url = "";
        if (null != mergedVideo) {
            url = mergedVideo.optString("url");
        }

        if (null != transitions && transitions.length() > 0) {
            return VideoEditBean.VideoType.TRANSITION_VIDEO;
        } else if (url.length() > 0) {
            return VideoEditBean.VideoType.MERGED_VIDEO;
        } else if (count > 0 && null != videoClips && videoClips.length() > 0) {
            return VideoEditBean.VideoType.VIDEO_LIST;
        } else {
            return VideoEditBean.VideoType.NO_FOUND;
        }
    }


    /**
     * Returns its argument, so a call can be used inline as the value just stored.
     */
    public static boolean setHardDecode(boolean hardDecode) {
        EffectConfigParser.hardDecode = hardDecode;
        return hardDecode;
    }

    public static boolean setUploadTexture(boolean uploadTexture) {
        EffectConfigParser.uploadTexture = uploadTexture;
        return uploadTexture;
    }

    public static boolean setUseNativeWindow(boolean useNativeWindow) {
        EffectConfigParser.useNativeWindow = useNativeWindow;
        return useNativeWindow;
    }

    public static String getEffectVersion(String effect_path) {
        String version = null;
        try {
            JSONObject jsonObject = readJsonFile(effect_path);
            version = jsonObject.optString("ofversion");
        } catch (Exception e) {
            KLog.errorWithCause("EffectUtils", "getEffectVersion error effect_path=%s", null, effect_path);
        }
        if (TextUtils.isEmpty(version)) {
            version = "0.0.0.0";
        }
        return version;
    }


    /**
     * Defaults to false when the key is absent; unlike getEffectVersion, read and parse failures
     * propagate to the caller.
     */
    public static Boolean getRequestLocationPermission(String filePath) throws Exception {

        JSONObject effectConfig = readJsonFile(filePath);
        return effectConfig.optBoolean("requestLocationPermission", false);
    }

    /**
     * Width and height taken from a filter's paramf object, each 0 when absent.
     */
    public static class FilterSize {
        public double width;
        public double height;

        public FilterSize(double width, double height) {
            this.width = width;
            this.height = height;
        }

        public double getWidth() {
            return width;
        }
    }

    /**
     * Collects one size for each filter_list entry that has a paramf object and skips the others.
     * Any exception, including one from a missing filter_list, is logged and the sizes gathered so
     * far are returned, so the result is never null.
     */
    public static List<FilterSize> parseFilterSizes(String configPath) {
        List<FilterSize> filterSizes = new ArrayList<>();

        try {
            JSONObject jsonObject = readJsonFile(configPath);
            JSONArray filterList = jsonObject.optJSONArray("filter_list");
            for (int i = 0; i < filterList.length(); i++) {
                JSONObject filter_ = filterList.optJSONObject(i);
                if (null != filter_) {
                    JSONObject para_f = filter_.optJSONObject("paramf");
                    if (null != para_f) {
                        double width = para_f.optDouble("Width", 0);
                        double height = para_f.optDouble("Height", 0);
                        filterSizes.add(new FilterSize(width, height));
                    }
                }
            }
        } catch (Exception e) {
            KLog.error("EffectUtils", "change effect duration failure");
        }
        return filterSizes;
    }

    /**
     * Sets duration on the root, and duration and endTime on every filter_list object, to the same
     * value. It then deletes the file at oldPath and writes the updated JSON back to that path.
     * Failures are logged, not thrown.
     */
    public static void changeEffectDuration(String oldPath, String newPath, int duration) {

        try {
            JSONObject jsonObject = readJsonFile(oldPath);
            jsonObject.put("duration", duration);
            JSONArray filterList = jsonObject.optJSONArray("filter_list");
            for (int i = 0; i < filterList.length(); i++) {
                JSONObject filter_ = filterList.optJSONObject(i);
                if (null != filter_) {
                    filter_.put("endTime", duration);
                    filter_.put("duration", duration);
                }
            }
            FileUtils.deleteFileByPath(oldPath);
            TextFileWriter.write(oldPath, jsonObject.toString());
        } catch (Exception e) {
            KLog.error("EffectUtils", "change effect duration failure");
        }
    }

    public static void applyHardDecodeSetting() {
        // The remote config value is passed as-is to SdkConfig.applyConfig; an empty or missing
        // value leaves the SDK untouched.
        String hardDecodeCfg = AppConfig.INSTANCE.getString("template_basevideoview_hard_decode_setting", "");
        if (!TextUtils.isEmpty(hardDecodeCfg)) {
            SdkConfig.getInstance().applyConfig(hardDecodeCfg);
        }
    }

    public static void applyUploadTextureSetting() {
        // Same pattern as the hard-decode setting, keyed by upload_texture_type.
        String uploadTextureCfg = AppConfig.INSTANCE.getString("upload_texture_type", "");
        if (!TextUtils.isEmpty(uploadTextureCfg)) {
            SdkConfig.getInstance().applyConfig(uploadTextureCfg);
        }
    }

    public static void applyNativeWindowSetting() {
        // Same pattern, keyed by use_nativewindow.
        String nativeWindowCfg = AppConfig.INSTANCE.getString("use_nativewindow", "");
        if (!TextUtils.isEmpty(nativeWindowCfg)) {
            SdkConfig.getInstance().applyConfig(nativeWindowCfg);
        }
    }
    /**
     * Lifecycle markers changed only through their setters; the handle methods below neither read
     * nor set them.
     */
    public static boolean initHandled = false;
    public static boolean resumeHandled = false;
    public static boolean stopHandled = false;

    public static boolean isInitHandled() {
        return initHandled;
    }

    public static void setInitHandled(boolean handled) {
        initHandled = handled;
    }

    public static boolean isResumeHandled() {
        return resumeHandled;
    }

    public static void setResumeHandled(boolean handled) {
        resumeHandled = handled;
    }

    public static boolean isStopHandled() {
        return stopHandled;
    }

    public static void setStopHandled(boolean handled) {
        stopHandled = handled;
    }

    /** The engine's init event: the hard-decode setting reaches the SDK. */
    public static void handleInit() {
        applyHardDecodeSetting();
    }

    /** The engine's resume event: the texture-upload setting reaches the SDK. */
    public static void handleResume() {
        applyUploadTextureSetting();
    }

    /** The engine's stop event: the native-window setting reaches the SDK. */
    public static void handleStop() {
        applyNativeWindowSetting();
    }
}
