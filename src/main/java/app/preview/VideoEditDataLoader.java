/*
 * View model that holds the edit options and builds a VideoEditBean from the material's resource
 * files. setOptions has to come first, since every method reads options. loadVideoInfo fills the
 * play type and effect-video list from uiinfo.conf, parseExtendInfo reads further fields of the
 * same file and depends on the type loadVideoInfo set, and loadBgMusic derives volume rates and
 * the music path from the video input bean. The remaining helpers resolve resource paths, compare
 * filter versions, match file names against inputs and copy fonts.
 */
package app.preview;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.AndroidViewModel;

import com.bi.baseapi.media.VideoEditException;
import com.bi.basesdk.pojo.InputBean;
import com.bi.basesdk.pojo.VideoInputBean;
import com.yy.bi.videoeditor.R;
import com.yy.bi.videoeditor.bean.VideoEditBean;
import com.yy.bi.videoeditor.bean.VideoEditOptions;
import com.yy.bi.videoeditor.bean.VideoEffectConfig;
import com.yy.bi.videoeditor.bean.VideoTransitionBean;
import com.yy.bi.videoeditor.util.OrangeFilterUtil;

import app.common.GsonUtils;
import app.media2.EffectConfigParser;
import app.media2.FileUtil2;
import app.media2.Version;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import log.util.KLog;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoEditDataLoader extends AndroidViewModel {

    /**
     * Must be set through setOptions before any other method is used.
     */
    public VideoEditOptions options;

    /**
     * Filled in place by the load and parse methods and returned as the same object by
     * getEditBean, so holders of it see later loads.
     */
    public VideoEditBean editBean = new VideoEditBean();

    public void setOptions(VideoEditOptions options) {
        this.options = options;
    }

    public String resolveResPath(String path) {
        return options.getResAbsolutePath(path);
    }

    /**
     * 在输入组件中含有视频输入
     */
    public boolean hasVideoInput(String path) {
        // Only the file name is compared, and it matches when it appears anywhere in a video
        // input's path, e.g. /a/b/clip.mp4 matches an input path res/clip.mp4.
        File file = new File(path);
        String name = file.getName();
        List<InputBean> inputBeans = options.inputBeanList;
        for (InputBean bean : inputBeans) {
            if (bean.type.equals("video") && bean.path.indexOf(name) >= 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * OF版本检测
     */
    public boolean isOrangeFilterSupported() {
        // The required version is read from the effect config named by videoEffect, and the
        // available one comes from the filter SDK.
        String effectConfFile = options.getResAbsolutePath(options.videoInputBean.videoEffect);

        Version requiredOfVersion = new Version(EffectConfigParser.getEffectVersion(effectConfFile));
        Version SDKOfVersion = new Version(OrangeFilterUtil.getFilterVersion(appContext));
        int result = SDKOfVersion.compareTo(requiredOfVersion);
        // Only a negative comparison, the SDK version ordering before the required one, gives
        // false; equal versions pass.
        if (result < 0) {
            return false;
        }

        return true;
    }

    public VideoEditBean getEditBean() {
        return editBean;
    }

    public void copyFonts() {
        List<InputBean> inputBeans = options.inputBeanList;
        for (InputBean bean : inputBeans) {
            // A bean needs both a font path and a font name, otherwise it is skipped.
            if (TextUtils.isEmpty(bean.fontPath) || TextUtils.isEmpty(bean.fontName)) {
                continue;
            }

            // The font is copied from the font store, found by fontName, to the resource path the
            // material expects.
            File dstFile = new File(options.getResAbsolutePath(bean.fontPath));
            File srcFile = new File(options.getFontPath(bean.fontName));
            if (srcFile.exists()) {
                try {
                    FileUtil2.copyFile(srcFile, dstFile);
                } catch (IOException e) {
                    VideoEditException ex = new VideoEditException(appContext.getString(R.string.video_ex_copy_font_fail), e);
                    ex.printStackTrace();
                }
            } else {
                new VideoEditException(appContext.getString(R.string.video_ex_copy_font_error_no_find), "copy font file failed:" + srcFile + " is not exist.").printStackTrace();
            }
        }
    }

    public void loadVideoInfo() {
        KLog.info("VideoEditFragment", "initVideoInfo Options:" + options.toString());

        String filePath = options.getResAbsolutePath("uiinfo.conf");
        // Without uiinfo.conf the method returns before clearing anything, so earlier play info
        // stays.
        if (filePath == null || !new File(filePath).exists()) {
            KLog.error("VideoEditFragment", "initVideoInfo filepath not exists");
            return;
        }

        try {
            editBean.videoPlayInfo.clear();
            editBean.videoPlayInfo.videoList.clear();

            // Debug settings are loaded from the same file, and then the low-effect flag from the
            // options is applied.
            VideoPreviewDebugFragment.loadSettings(filePath);
            VideoPreviewDebugFragment.setFlagEnabled(options.isLowerEffect);

            editBean.videoPlayInfo.type = EffectConfigParser.parseVideoType(filePath);

            // Only the merged-video type reads the merged-video config.
            if (editBean.videoPlayInfo.type == VideoEditBean.VideoType.MERGED_VIDEO) {
                editBean.videoPlayInfo.mergedVideo = EffectConfigParser.parseMergedVideoConfig(filePath);
            }

            List<VideoEffectConfig> list = EffectConfigParser.parseVideoConfigs(filePath);
            if (list != null && list.size() > 0) {
                String userVideoPath = options.getResAbsolutePath(options.videoInputBean.videoPath);
                //去掉与用户选择的视频相同，以及不存在的资源
                Iterator<VideoEffectConfig> iterator = list.iterator();
                while (iterator.hasNext()) {
                    VideoEffectConfig config = iterator.next();
                    // Paths are resolved first, so the comparison with the user's video is between
                    // absolute paths and ignores case.
                    config.videoPath = options.getResAbsolutePath(config.videoPath);
                    //User input video should be excluded from special effect settings.
                    if (config.videoPath != null && config.videoPath.equalsIgnoreCase(userVideoPath)) {
                        iterator.remove();
                    }
                    //Default special effect file does not exist.
                    if (config.videoPath == null) {
                        // An entry removed just above had a non-null path, so this check never
                        // removes the same entry twice, which the iterator would reject.
                        iterator.remove();
                    }
                }
                if (list.size() > 0) {
                    editBean.videoPlayInfo.videoList.addAll(list);
                }
            }
        } catch (Exception e) {
            // Any parse failure is logged and swallowed, so the list may stay partly filled.
            KLog.errorWithCause("VideoEditFragment", "initVideoInfo Failed!", e);
        }
    }

    /**
     * 解析需要使用uiinfo.conf配置的扩展信息
     */
    public void parseExtendInfo() {
        try {
            String filePath = options.getResAbsolutePath("uiinfo.conf");
            if (filePath == null || !new File(filePath).exists()) {
                return;
            }
            JSONObject jsonObject = EffectConfigParser.readJsonFile(filePath);
            //Set default value for param.
            editBean.faceDetectFiles.clear();
            editBean.multiMapping.clear();
            editBean.randomFilterParams.clear();
            if (jsonObject.has("needModeling")) {
                editBean.needModeling = jsonObject.getBoolean("needModeling");
            }

            // The mapping table is read only when both keys exist, and missing fields in an entry
            // fall back to the optInt and optString defaults.
            if (jsonObject.has("useEffectMapping") && jsonObject.has("multiMapping")) {
                editBean.useEffectMapping = jsonObject.getBoolean("useEffectMapping");
                //多输入参数特效mapping表初始化,支持视频数及图片数的组合
                JSONArray effectMappingJSONArr = jsonObject.getJSONArray("multiMapping");
                for (int i = 0; i < effectMappingJSONArr.length(); ++i) {
                    JSONObject effectMappingJsonObj = effectMappingJSONArr.optJSONObject(i);

                    VideoEditBean.MultiMappingModel model = new VideoEditBean.MultiMappingModel();
                    model.imageCount = effectMappingJsonObj.optInt("imageCount");
                    model.videoCount = effectMappingJsonObj.optInt("videoCount");
                    model.effectPath = effectMappingJsonObj.optString("effectPath");

                    editBean.multiMapping.add(model);
                }
            }

            //人脸参数配置
            if (jsonObject.has("faceDetectFile")) {
                // The single faceDetectFile and the faceDetectFiles array are read independently,
                // so both can be set.
                editBean.faceDetectFile = jsonObject.getString("faceDetectFile");
            }
            if (jsonObject.has("faceDetectFiles")) {
                JSONArray arr = jsonObject.getJSONArray("faceDetectFiles");
                for (int i = 0; i < arr.length(); ++i) {
                    editBean.faceDetectFiles.add(arr.optString(i));
                }
            }

            //随机滤镜参数配置
            if (jsonObject.has("randomFilterParam")) {
                // The single randomFilterParam is added first and the array entries after it, so
                // all of them end up in one list.
                editBean.randomFilterParams.add(jsonObject.getString("randomFilterParam"));
            }
            if (jsonObject.has("randomFilterParams")) {
                JSONArray arr = jsonObject.getJSONArray("randomFilterParams");
                for (int i = 0; i < arr.length(); ++i) {
                    editBean.randomFilterParams.add(arr.getString(i));
                }
            }

            editBean.videoConfig = GsonUtils.fromJson(jsonObject.optString("videoConfig"), VideoTransitionBean.class);
            // When parsing gives null a new VideoTransitionBean is used, so later reads of
            // videoConfig find an object.
            if (editBean.videoConfig == null) {
                editBean.videoConfig = new VideoTransitionBean();
            }
            // Relies on loadVideoInfo having set the play type; for transition videos the first
            // configured clip becomes the source video.
            if (editBean.videoConfig.videos.size() > 0 && editBean.videoPlayInfo.type == VideoEditBean.VideoType.TRANSITION_VIDEO) {
                //片头片尾素材路径重新指定一次
                editBean.srcVideoPath = options.getResAbsolutePath(editBean.videoConfig.videos.get(0).filePath);
            }
        } catch (Exception e) {
            KLog.errorWithCause("VideoEditFragment", "initExtendInfo Failed!", e);
        }
    }

    /**
     * 加载背景音乐配置
     */
    public void loadBgMusic() {
        // Cleared first, so a missing or nonexistent music file leaves no path from an earlier
        // load; the volume rates are not reset here.
        editBean.bgMusicPath = null;

        VideoInputBean.VideoMusicBean videoMusicBean = options.videoInputBean.videoMusic;
        if (videoMusicBean == null) {
            return;
        }
        if (videoMusicBean.bgMusic != null) {
            // Volume is clamped to 0..100 and scaled to a rate, e.g. 150 gives 1.0 and 40 gives
            // 0.4.
            int origin = Math.max(0, Math.min(videoMusicBean.bgMusic.vol, 100));
            editBean.bgMusicVolRate = (float) origin / 100f;

            if (videoMusicBean.bgMusic.path != null) {
                String bgMusicPath = options.getResAbsolutePath(videoMusicBean.bgMusic.path);
                // The path is kept only when the resolved file exists.
                if (bgMusicPath != null && new File(bgMusicPath).exists()) {
                    editBean.bgMusicPath = bgMusicPath;
                }
            }
        }

        if (videoMusicBean.originalMusic != null) {
            int origin = Math.max(0, Math.min(videoMusicBean.originalMusic.vol, 100));
            editBean.bgVideoVolRate = (float) origin / 100f;
        }
    }

    /**
     * 文件与背景音乐匹配时返回背景音乐的音量比例
     *
     * @return 1 为默认声音
     */
    public float getBgMusicVolume(String videoPath) {
        File file = new File(videoPath);
        String name = file.getName();

        VideoInputBean.VideoMusicBean videoMusicBean = options.videoInputBean.videoMusic;
        if (videoMusicBean == null || videoMusicBean.bgMusic == null) {
            return 1;
        }
        VideoInputBean.BgMusicBean bgMusicBean = videoMusicBean.bgMusic;
        // Matches by file name inside the configured music path, e.g. song.mp3 in res/song.mp3
        // with vol 40 gives 0.4.
        if (bgMusicBean.path.indexOf(name) >= 0) {
            return bgMusicBean.vol / 100f;
        }

        return 1;
    }

    /**
     * Application context from the constructor, used for string resources and the filter version.
     */
    public final Context appContext;

    public VideoEditDataLoader(@androidx.annotation.NonNull Application application) {
        super(application);
        appContext = application;
    }

    public VideoEditOptions getOptions() {
        return options;
    }
}
