/*
 * Describes one entry of an input's multi-path list: a relative path, size, mask, scale-fit flag,
 * length limit and aspect-ratio type. InputBean.getMultiPath builds these from legacy string
 * paths, and pathExtension() reads and caches the path's extension the same way InputBean does.
 */
package com.bi.basesdk.pojo;

import com.google.gson.annotations.SerializedName;

import app.util.StringUtils2;

import java.io.Serializable;

public class InputMultiBean implements Serializable {
    @SerializedName("path")
    public String path;
    @SerializedName("width")
    public int width;
    @SerializedName("height")
    public int height;
    @SerializedName("mask")
    public String mask;
    @SerializedName("autoScaleFit")
    public boolean autoScaleFit;

    @SerializedName("maxLength")
    public int maxLength;

    @SerializedName("aspectRatioType")
    public int aspectRatioType;

    public String pathExtension = null;

    /**
     * Each field is first given a default and then overwritten by the matching argument, so the
     * result depends only on the arguments; a null path or mask stays null.
     */
    public InputMultiBean(String path, int width, int height, boolean autoScaleFit, String mask, int maxLength, int aspectRatioType) {
        this.path = "";
        this.width = 0;
        this.height = 0;
        this.mask = "";
        this.autoScaleFit = false;
        this.maxLength = 0;
        this.aspectRatioType = 3;

        this.path = path;
        this.width = width;
        this.height = height;
        this.autoScaleFit = autoScaleFit;
        this.mask = mask;
        this.maxLength = maxLength;
        this.aspectRatioType = aspectRatioType;
    }

    public String pathExtension() {
        if (pathExtension == null && !StringUtils2.isBlank(path)) {
            String[] split = path.split("\\.");
            if (split.length > 1) {
                pathExtension = "." + split[split.length - 1];
            }
        }
        return pathExtension;
    }

}
