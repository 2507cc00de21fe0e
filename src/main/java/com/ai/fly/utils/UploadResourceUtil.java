/*
 * Builds upload endpoint URLs carrying app, resource type, user id and forward flag as query
 * parameters. resolveUploadUrl turns two known base addresses into full upload URLs and returns
 * null for anything else.
 */
package com.ai.fly.utils;

import com.ai.fly.R;

import vfly.timing.ZeroTime;
import app.util.PrefsUtils;

public class UploadResourceUtil {
    public static final String APP_NAME = "YOUR_APP_ID";
    /**
     * 图片
     *
     * @return 默认图片上传地址
     */
    public static String getDefaultUploadUrl() {//获得默认图片上传地址
        // Uses the value of ZeroTime.zeroMillis() as uid, the picture type and trans 0.
        return buildUploadUrl(ZeroTime.zeroMillis(), ResType.PICTURE, false);
    }

    /**
     * 资源上传地址
     *
     * @param uid   用户ID
     * @param type  资源类型
     * @param trans 是否转发
     * @return 图片上传地址
     */
    public static String buildUploadUrl(long uid, ResType type, boolean trans) {
        StringBuilder sb = new StringBuilder();
        // A stored preference chooses between the two base addresses.
        if (PrefsUtils.getBooleanOrDefault(R.string.pref_key_is_test_address, false)) {
            sb.append("http://fileupload.wxtest119.mbox.test-host.example/fileupload");
        } else {
            sb.append("http://fileupload.upload-host.example/fileupload");
        }

        // For uid 42, VIDEO and trans true the query is ?app= followed by APP_NAME, then
        // &ftype=3&uid=42&trans=1.
        sb.append("?app=").append(APP_NAME).append("&ftype=").append(type.mType).append("&uid=").
                append(uid).append("&trans=").append(trans ? 1 : 0);
        return sb.toString();
    }

    public static String resolveUploadUrl(String url) {
        if ("http://fileupload.upload-host.example/fileupload".equals(url)) {
            return getDefaultUploadUrl();
        } else if ("http://upload.upload-host.example/uploader_bi.php".equals(url)) {
            // The base comes from the vfly.backend system property when set, and the URL ends with
            // an empty yyuid value.
            return System.getProperty("vfly.backend", "http://upload.upload-host.example") + "/uploader_bi.php?type=12&app=" + APP_NAME + "&yyuid=";
        }
        return null;
    }

    /**
     * 资源类型int表示形式
     * <p>
     * 0:文本资源1:图片资源2:语音资源3:视频资源
     */
    public enum ResType {
        /**
         * mType is the number sent as ftype; GZIP and DEFAULT extend the list in the comment
         * above.
         */
        TEXT(0), PICTURE(1), AUDIO(2), VIDEO(3), GZIP(4), DEFAULT(15);
        public int mType;

        ResType(int type) {
            mType = type;
        }
    }
}
