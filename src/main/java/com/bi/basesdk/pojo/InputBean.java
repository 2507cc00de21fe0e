/*
 * Describes one input slot of a template as read from JSON by Gson, with its type, paths, text
 * limits, text-to-speech, font, mask and camera settings, plus nested ImageEffect, CameraInfo, Key
 * and Dropdown entries. The no-argument constructor sets defaults, and because Gson uses that
 * constructor when one exists, keys absent from the JSON keep them. Paths are relative: helper
 * methods join them to a caller's base directory or read their extension. getMultiPath lazily
 * turns the legacy string list into InputMultiBean entries, and clone gives a shallow copy.
 */
package com.bi.basesdk.pojo;

import com.google.gson.annotations.SerializedName;
import com.yy.mobile.util.FileUtil;

import app.util.StringUtils2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * type: string、image、segmentimage、video、music、multi_image、multi_video、smart_video、camera、open_camera、effect、resource、lyric
 */
public class InputBean implements Serializable, Cloneable {
    public static final String ST_CHINESE = "chinese";
    public static final String ST_ENGLISH = "english";
    public static final String ST_NUMBER = "number";
    public static final String ST_DATE = "date";
    public static final String ST_TIME = "time";
    public static final String ST_REGULAR = "regular";

    public static final String TYPE_STRING = "string";
    public static final String TYPE_IMAGE = "image";
    public static final String TYPE_SEGMENT_IMAGE = "segmentimage";
    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_MULTI_IMAGE = "multi_image";
    public static final String TYPE_MULTI_VIDEO = "multi_video";
    public static final String TYPE_SMART_VIDEO = "smart_video";
    public static final String TYPE_CAMERA = "camera";
    public static final String TYPE_OPEN_CAMERA = "open_camera";
    public static final String TYPE_MUSIC = "music";
    public static final String TYPE_EFFECT = "effect";
    public static final String TYPE_RESOURCE = "resource";

    public static final String TYPE_LYRIC_STRING = "lyric";


    public static final int MULTILINE_OFF = 0;
    public static final int MULTILINE_ON = 1;

    @SerializedName("id")
    public String id;

    @SerializedName("group")
    public String group;

    @SerializedName("type")
    public String type;

    @SerializedName("auto_segmenting")
    public boolean autoSegmenting; // 是否需要断句

    @SerializedName("segments")
    public String segmentRelativePath; // 断句文件的相对路径

    /**
     * Plain concatenation with no separator added: base "/data/tpl/" and path "song" give
     * "/data/tpl/song.oflrc", so the caller supplies any separator.
     */
    public String getMusicLyric(String base) {
        return base + path + ".oflrc";
    }

    /**
     * Same join as getMusicLyric, with the .segments suffix.
     */
    public String getMusicSegmentFilePath(String base) {
        return base + path + ".segments";
    }

    @SerializedName("multi_dir")
    public String multiDir;

    @SerializedName("path")
    public String path;

    @SerializedName("multi_path")
    public List<String> oldMultiPath;

    /**
     * Has no SerializedName, so Gson matches it by the field name multiPath; the JSON key
     * multi_path fills oldMultiPath instead.
     */
    public List<InputMultiBean> multiPath;

    @SerializedName("min_path_count")
    public int minPathCount;

    @SerializedName("uiinfo_path")
    public String uiinfoPath;

    @SerializedName("image_effect")
    public List<ImageEffect> imageEffect;

    @SerializedName("multi_camera_info")
    public List<CameraInfo> multiCameraInfo;

    @SerializedName("dropdown")
    public List<Dropdown> dropdown;

    @SerializedName("keys")
    public List<Key> keys;

    @SerializedName("tts_path")
    public String ttsPath;

    @SerializedName("tts_name")
    public String ttsName;

    @SerializedName("font_path")
    public String fontPath;

    @SerializedName("font_name")
    public String fontName;

    @SerializedName("tts_volume")
    public int ttsVolume;

    @SerializedName("tts_speed")
    public int ttsSpeed;

    @SerializedName("tts_pit")
    public int ttsPit;

    @SerializedName("mask")
    public String mask;
    @SerializedName("mask_bg")
    public String mask_bg;

    @SerializedName("title")
    public String title;

    @SerializedName("tips")
    public String tips;

    @SerializedName("max_length")
    public int maxLength;

    @SerializedName("random_text_from_file")
    public String randomTextFromFile;

    @SerializedName("width")
    public int width;

    @SerializedName("height")
    public int height;

    @SerializedName("ignore_valid")
    public boolean ignoreValid;

    @SerializedName("string_type")
    public String stringType;

    @SerializedName("aspectRatioType")
    public int aspectRatioType;

    /**
     * {@link #MULTILINE_OFF}  单行 或者 {@link #MULTILINE_ON} 多行
     */
    @SerializedName("multiline")
    public int multiline;

    /**
     * 当multiline 为多行时，设置一行的长度
     */
    @SerializedName("auto_wrap_length")
    public int auto_wrap_length;


    @SerializedName("auto_scale_fit")
    public boolean autoScaleFit; // 聚焦到图片时，是否允许压缩、拉伸至目标比例

    @SerializedName("auto_transition")
    public boolean autoTransition; // 聚焦到图片时，是否允许转场

    /**
     * Defaults set here: minPathCount 1, the three tts values -1, aspectRatioType 3,
     * auto_wrap_length -1, stringType set to the TYPE_STRING value, and both path lists empty
     * rather than null, so getMultiPath can call size() on a bean built here.
     */
    public InputBean() {
        id = "";
        multiDir = "";
        type = "";
        autoSegmenting = false;
        path = "";
        oldMultiPath = new ArrayList<String>();
        multiPath = new ArrayList<InputMultiBean>();
        minPathCount = 1;
        uiinfoPath = "";
        ttsVolume = -1;
        ttsSpeed = -1;
        ttsPit = -1;
        maxLength = 0;
        randomTextFromFile = null;
        title = "";
        tips = "";
        width = 0;
        height = 0;
        ignoreValid = false;
        stringType = TYPE_STRING;
        aspectRatioType = 3;

        multiline = MULTILINE_OFF;
        auto_wrap_length = -1;
        autoScaleFit = false;
        autoTransition = false;
    }

    /**
     * Field initialisers run before the constructor body, so selectData and pathExtension start as
     * null whatever their position in the class.
     */
    public Serializable selectData = null;

    /**
     * When multiPath is empty, each legacy path becomes an InputMultiBean with width and height 0,
     * autoScaleFit false, empty mask, maxLength 0 and aspectRatioType 3, appended to multiPath.
     * Example: oldMultiPath ["a.jpg", "b.jpg"] yields two entries, and later calls return that
     * same list without converting again. If both lists are empty the loop adds nothing and an
     * empty list is returned.
     */
    public List<InputMultiBean> getMultiPath() {
        if (multiPath.size() <= 0 && oldMultiPath.size() >= 0) {
            for (String path : oldMultiPath) {
                multiPath.add(new InputMultiBean(path, 0, 0, false, "", 0,3));
            }
        }
        return multiPath;
    }

    /**
     * Checks the file at getMusicLyric(base), so the same joining rule applies.
     */
    public boolean hasMusicLyric(String base) {
        return FileUtil.isFileExist(getMusicLyric(base));
    }


    /**
     * Cache for pathExtension(); once set it is not recomputed if path later changes.
     */
    public String pathExtension = null;

    /**
     * Splits path on dots and keeps the last piece with a leading dot: "clip/a.b.mp4" gives
     * ".mp4". A blank path or one with no dot leaves the cache null, so the split is retried on
     * each call; a trailing dot also gives null, since split drops the empty last piece.
     */
    public String pathExtension(){
        if(pathExtension == null && !StringUtils2.isBlank(path)) {
            String[] split = path.split("\\.");
            if(split.length > 1) {
                pathExtension = "." + split[split.length - 1];
            }
        }
        return pathExtension;
    }

    /**
     * super.clone makes a shallow copy: lists, nested objects and selectData are shared with the
     * original, while the cached pathExtension is copied as it stands. Because InputBean
     * implements Cloneable, super.clone does not throw here; if it did, null would be returned.
     */
    @Override
    public InputBean clone() {
        InputBean o = null;
        try {
            o = (InputBean) super.clone();
        } catch (CloneNotSupportedException e) {
            System.out.println(e.toString());
        }
        return o;
    }

    public static class ImageEffect implements Serializable {
        @SerializedName("locus_keyframe")
        public String locusKeyframe;

        @SerializedName("image_path")
        public String imagePath;

        @SerializedName("effect_path")
        public String effectPath;

        @SerializedName("background_path")
        public String backgroundPath;

    }

    public static class CameraInfo implements Serializable {
        public final static String NORMAL_EFFECT = "NORMAL_EFFECT";

        @SerializedName("speed")
        public float speed = 1.0f;

        /**
         * Case-sensitive suffix test on output_path with no dot required: "out.mp4" and "out.gif"
         * give true, while "out.MP4", "out.jpg" or a null path give false.
         */
        public boolean isTakeVideo(){
            return output_path != null && (output_path.endsWith("mp4") || output_path.endsWith("gif"));
        }

        /**
         * boolean true前 false 后
         */
        @SerializedName("front_camera")
        public boolean front_camera = true;


        /**
         * 是否显示切换镜像按钮
         */
        @SerializedName("switch_camera")
        public boolean switch_camera = true;

        @SerializedName("effect_path")
        public String effect_path;

        /**
         * 倒计时时间
         */
        @SerializedName("count_down")
        public int count_down = 0;

        /**
         * 录制视频的时长（秒）
         */
        @SerializedName("record_duration")
        public int record_duration = 0;

        /**
         * 是否有绿幕阴影，默认true
         */
        @SerializedName("enable_shadow")
        public boolean enable_shadow = true;

        /**
         * 拍摄结果输出路径
         */
        @SerializedName("output_path")
        public String output_path;

        /**
         * 输出宽度
         */
        @SerializedName("output_width")
        public int output_width;
        /**
         * 输出高度
         */
        @SerializedName("output_height")
        public int output_height;

        @SerializedName("need_alpha")
        public boolean need_alpha;

        /**
         * 录制屏幕边缘的留白
         */
        @SerializedName("preview_padding")
        public int preview_padding;

        /**
         * 背景音乐
         */
        @SerializedName("background_music")
        public String background_music;
    }

    public static class Key implements Serializable {
        @SerializedName("key")
        public String key;

        @SerializedName("start_index")
        public int startIndex;

        @SerializedName("end_index")
        public int endIndex;

        @SerializedName("replace_value")
        public String replaceValue;

    }

    public static class Dropdown implements Serializable {
        @SerializedName("name")
        public String name;

        @SerializedName("path")
        public String path;

        @SerializedName("video_path")
        public String videoPath;

        @SerializedName("uiinfo_path")
        public String uiinfoPath;

        @SerializedName("random_text_from_file")
        public String randomTextFromFile = null;
    }
}
