/*
 * Holds one material record whose public fields are filled from JSON (Gson in localMaterial) and
 * exposes it through the IData accessors. Its main derived value is a local cache path for the
 * material's video: resourceURL cuts the query off video_source, resourceFileName hashes that to
 * hex, resourcePath joins the ".localVideo" cache directory, an "id_bi_id" folder and the hex
 * name, and isDownloaded checks whether a file exists there. It also resolves a material id from
 * bi_id or the action_url query, compares camera inputs of two items, and splits preview image
 * urls.
 */
package com.bi.basesdk.pojo;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.dralavo.commonutil.util.AppCacheFileUtil;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.FileUtil;

import app.common.DeviceUtils2;
import app.common.GsonUtils;
import app.util.DigestUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import log.util.KLog;

/**
 * 素材播放信息对象
 */
@Keep
public class MaterialItem implements java.io.Serializable, IData {

    public static final String  FESTIVAL_BI_ID = "MEMBER";
    public static final String  PREFIX_WATCH_AD_LOCK = "watch_ad_lock_";
    public final static String MEMBER_GIFTS = "MEMBER";
    public final static String MEMBER_ONE_MONTHS = "MEMBER_ONE_MONTHS"; //1个月会员
    public final static String MEMBER_THREE_MONTHS = "MEMBER_THREE_MONTHS"; //三个月会员
    public final static String MEMBER_ONE_YEAR = "MEMBER_ONE_YEAR";     //一年会员

    public final static int    AD_JUMP = 1; // 跳转到广告页面
    public final static int    AD_DOWNLOAD = 2; // 下载apk

    public final static int    EXTERNAL_AD_JUMP = 1; // 跳转到广告页面
    public final static int    EXTERNAL_AD_DOWNLOAD = 2; // 下载apk
    /**
     * Has the same value 2 as EXTERNAL_AD_DOWNLOAD, so an int comparison cannot tell the two
     * apart.
     */
    public final static int    EXTERNAL_AD_GDT = 2;
    public final static int    EXTERNAL_AD_TT = 4;
    public float score;
    public int id;
    public String authorName;
    /**
     * Kept as text; subscript() parses it and falls back to 0.
     */
    public String subscrip;
    public String strategy;
    public String dispatchId;
    public String type;
    public List<ToastItem> toast;
    public String price;
    public String app_package;
    public String class_name;
    public String uid;
    public MaterialAppConditionInfo app_condition;
    public BiShare bi_share = null;
    public int action;
    public String action_url;
    public String bi_img;
    /**
     * Part of the cache folder name in resourcePath and the base of the watermark ids; when empty,
     * getBiIdOrMateriaId looks in action_url instead.
     */
    public String bi_id;
    public String bi_name;
    public String display_price;
    public String bi_cate_type;
    public String bi_preview_video;
    public String bi_submit_name;
    public List<MaterialFormItem> bi_form;
    public String bi_background;
    public String extern_id;
    public String bi_preview_h5url;
    public String bi_video_resource;
    public String bi_video_resource_size;
    /**
     * Holds several urls joined by '|', split by getPreViewImgUrls.
     */
    public String bi_preview_img;
    public String bi_voice_template;
    public String bi_video_libraryFont;
    public String app_name;
    public String bi_level;
    public String provider;
    public String server;
    public int is_set_desktop;
    public int bi_video_is_client;
    public int watermark;
    public int bi_required;
    public int external_ad_type; //开屏广告相关
    public int backup_external_ad_type; //开屏广告相关
    public String backup_extern_id; //开屏广告相关
    public String bi_check_condition;
    public int shareFrom;
    /**
     * getSourceFromStatistic maps 23 to "1" and 999 to "2"; any other value gives "".
     */
    public int sourceFrom;
    public String draftid = null;
    public int progress = 0; //广告开屏页面的进度
    public MaterialBarInfo barinfo;
    /**
     * Input of resourceURL; its query part is dropped before hashing, so urls that differ only in
     * the query share one cache file.
     */
    public String video_source;
    public int show_toast;
    public VideoInputBean video_input;
    public VideoOutputBean video_output;
    public List<InputBean> input_list;
    public List<String> keywords;
    public BiShare social_share;
    public boolean selected = false; // UI上的选中状态
    public long hashTag;



    /**
     * Reads the asset as UTF-8 line by line; readLine drops line terminators, so lines are joined
     * with no separator (harmless for JSON). Any failure, including a missing asset, is logged and
     * gives null, and the reader is closed in finally either way.
     */
    public static String contentsOfFileFromAssets(String fileName) {
        StringBuilder builder;
        BufferedReader reader = null;
        try {
            builder = new StringBuilder();
            InputStream inputStream = BasicConfig.getInstance().getAppContext().getAssets().open(fileName);
            reader = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
            String result;
            while ((result = reader.readLine()) != null) {
                builder.append(result);
            }
            return builder.toString();
        } catch (Throwable e) {
            KLog.errorWithCause("MaterialItem","contentsOfFileFromAssets",e);
            return null;
        } finally {
            FileUtil.safeClose(reader);
        }
    }


    public static MaterialItem localMaterial() {
        String content = MaterialItem.contentsOfFileFromAssets("MusicAlbumLocalMaterialConfig.json");
        return GsonUtils.fromJson(content, MaterialItem.class);
    }

    /**
     * Cuts at the last '?', e.g. "a/v.mp4?w=720&h=1280" becomes "a/v.mp4"; null, empty or
     * query-free urls come back unchanged.
     */
    private String removeSizeFromUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            int index = url.lastIndexOf("?");
            if (index > -1) {
                url = url.substring(0, index);
            }
        }
        return url;
    }

    /**
     * Returns the hex digest of the url, or "" for null or empty input.
     */
    private String videoFileNameFromUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            return DigestUtils.digestToHex(url);
        }
        return "";
    }

    @Override
    public String cateType() {
        return bi_cate_type;
    }

    @Override
    public String imgUrl() {
        return bi_img;
    }

    @Override
    public String imgDesc() {
        return bi_name;
    }

    /**
     * Parses subscrip, e.g. "3" gives 3; null or non-numeric text such as "new" throws inside
     * valueOf and is caught, giving 0.
     */
    @Override
    public int subscript() {
        try {
            return Integer.valueOf(subscrip);
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public int iconType() {
        return 0;
    }

    @Override
    public String iconUrl() {
        return null;
    }

    @Override
    public String actionUrl() {
        return action_url;
    }

    @Override
    public List<String> keywords() {
        return keywords;
    }

    /**
     * True as soon as one input has type "camera"; a null or empty input_list gives false.
     */
    public boolean containCameraType() {
        if (input_list != null && !input_list.isEmpty()) {
            for (InputBean item : input_list) {
                if ("camera".equals(item.type)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * E.g. bi_id "ABC" gives "ABC_WATERMASK"; a null bi_id gives "null_WATERMASK".
     */
    public String getWaterPayBiId() {
        return bi_id + "_WATERMASK";
    }

    public String getWaterPayName() {
        return bi_name + "_WATERMASK";
    }

    public String getBiIdOrMateriaId() {
        String materialId = bi_id;
        if (TextUtils.isEmpty(materialId)) {
            Uri uri = Uri.parse(action_url);
            String query = uri.getQuery();
            if (query == null) {
                return materialId;
            }
            String[] s = query.split("&");
            if (s != null && s.length > 0) {
                for (String item : s) {
                    String[] t = item.split("=");
                    // Only exact key=value pairs count: "materialId=" splits to one element and
                    // "a=b=c" to three, so both are skipped; the first match wins.
                    if (t != null && t.length == 2) {
                        if (t[0].equals("materialId")) {
                            materialId = t[1];
                            break;
                        }
                    }
                }
            }
        }
        return materialId;
    }

    public MaterialBarInfo barInfo() {
        return barinfo;
    }

    public String getVideoSource() {
        return video_source;
    }

    public VideoInputBean getVideo_input() {
        return video_input;
    }

    public void setVideo_input(VideoInputBean video_input) {
        this.video_input = video_input;
    }

    public VideoOutputBean getVideo_output() {
        return video_output;
    }

    public void setVideo_output(VideoOutputBean video_output) {
        this.video_output = video_output;
    }

    public List<InputBean> getInput_list() {
        return input_list;
    }

    public void setInput_list(List<InputBean> input_list) {
        this.input_list = input_list;
    }

    /**
     * Both this item's and the other item's input_list must be non-null, with non-null types. Each
     * loop stops at the first camera input, otherwise ends on the last input's type; an empty list
     * leaves "camera".
     */
    public boolean needReload(MaterialItem item) {
        String targetType = "camera";
        int targetW = 0;
        int targetH = 0;
        for (InputBean bean : input_list) {
            targetType = bean.type;
            targetW = bean.width;
            targetH = bean.height;

            // A camera input must have at least one multiCameraInfo entry, since entry 0 is read.
            if (targetType.equals("camera")) {
                targetW = bean.multiCameraInfo.get(0).output_width;
                targetH = bean.multiCameraInfo.get(0).output_height;
                break;
            }
        }


        // Reached when this item has inputs and none is a camera, which always means reload.
        if (!targetType.equals("camera")) {
            return true;
        } else {
            String type = "camera";
            int w = 0;
            int h = 0;
            List<InputBean> inputs = item.input_list;
            for (InputBean bean : inputs) {
                type = bean.type;
                w = bean.width;
                h = bean.height;

                if (type.equals("camera")) {
                    w = bean.multiCameraInfo.get(0).output_width;
                    h = bean.multiCameraInfo.get(0).output_height;
                    break;
                }
            }

            // Here targetType is "camera", so any type ending in "camera" matches; e.g. other
            // inputs ["image","video"] end on "video" and give true.
            if (!type.endsWith(targetType)) {
                return true;
            }
        }
        return false;
    }


    public String getSourceFromStatistic() {
        if (sourceFrom == 23) {
            return "1";
        } else if (sourceFrom == 999) {
            return "2";
        }
        return "";
    }

    /**
     * True when a file exists at resourcePath; the path is built a second time for the File.
     */
    public Boolean isDownloaded() {
        KLog.debug("MaterialItem","isDownloaded");
        String path = resourcePath();
        KLog.debug("MaterialItem","resource path is " + path);
        if (path == null) return false;
        File file = new File(resourcePath());
        KLog.debug("MaterialItem",  "file exists? " + file.exists());
        return file.exists();
    }

    /**
     * 资源url，去除csp组合的宽高
     *
     * @return
     */
    public String resourceURL() {
        return removeSizeFromUrl(getVideoSource());
    }

    /**
     * 资源文件名，由url转换为hex
     *
     * @return
     */
    public String resourceFileName() {
        // An empty video_source gives "", so the path ends in the folder separator. E.g. id 7 and
        // bi_id "B1" give "<.localVideo dir>/7_B1/<hex of url>".
        return videoFileNameFromUrl(resourceURL());
    }

    /**
     * 资源落地全路径
     *
     * @return
     */
    public String resourcePath() {
        // material id_ bi id/资源hex
        return AppCacheFileUtil.getCacheDirPath(".localVideo") + "/" + id + "_" + bi_id + File.separator + videoFileNameFromUrl(resourceURL());
    }

    /**
     * 是否需要使用低分辨率处理
     *
     * @return
     */
    public boolean videoSourceIsLower() {
        // Depends only on the device, not on any field of this item.
        if(DeviceUtils2.isPoorDevice()) {
            return true;
        }
        return false;
    }


    public String getPreviewVideo() {
        return bi_preview_video;
    }

    public String[] getPreViewImgUrls() {
        // The '|' is escaped because split takes a regex; "a.jpg|b.jpg" gives two urls, and null
        // or empty gives null.
        return TextUtils.isEmpty(bi_preview_img) ? null : bi_preview_img.split("\\|");
    }

    public String getPreviewImgUrl() {
        String[] array = getPreViewImgUrls();
        // First preview url, or "" when there is none.
        return array == null || array.length == 0 ? "" : array[0];
    }



}
