/*
 * An exception that keeps uiTips next to its cause. toString puts uiTips first, e.g. "Unzip
 * failed," followed by the usual exception text.
 */
package com.ai.fly.biz.material.edit.localvideoedit;

import android.text.TextUtils;

public class UnZipException extends Exception {

    public String uiTips;

    public UnZipException(String uiTips, Throwable cause) {
        super(cause);
        this.uiTips = uiTips;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();

        if (!TextUtils.isEmpty(uiTips)) {
            builder.append(uiTips).append(",");
        }

        builder.append(super.toString());

        return builder.toString();
    }
}
