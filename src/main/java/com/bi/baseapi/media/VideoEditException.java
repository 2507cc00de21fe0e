/*
 * Exception for video edit failures that pairs a tip meant for the user with either a cause or a
 * detail message.
 */
package com.bi.baseapi.media;

import android.text.TextUtils;

public class VideoEditException extends Exception {

    public String uiTips;

    public VideoEditException(String uiTips, Throwable cause) {
        super(cause);
        this.uiTips = uiTips;
    }

    public VideoEditException(String uiTips, String detailMsg) {
        super(detailMsg);
        this.uiTips = uiTips;
    }

    public String getUiTips() {
        return uiTips;
    }

    @Override
    public String toString() {
        // Prefixes the tip when it is non-empty. Example: tip "Save failed" with detail "x" gives
        // "Save failed," followed by the class name, ": x".
        String str = super.toString();
        if (!TextUtils.isEmpty(uiTips)) {
            str = uiTips + "," + str;
        }
        return str;
    }
}
