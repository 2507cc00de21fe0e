/*
 * The result of an image upload: a success flag, the image size, the returned pic URL, and the
 * server's ret code and message.
 */
package com.ai.fly.base.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class ImageUploadResult implements Serializable {
    public boolean res = false;
    public int width;
    public int height;
    /**
     * Marked transient, so the exception is dropped when the object is Java-serialized.
     */
    public transient Exception exception;
    public String pic;
    public int ret;
    public String msg = "";

    @Override
    public String toString() {
        return " width:" + width +
                " height:" + height +
                " exception:" + exception +
                " pic:" + pic +
                " ret:" + ret +
                " msg:" + msg
                ;
    }
    /**
     * Turns a null or empty pic into null, so callers never receive an empty string.
     */
    public String getOriginalUrl(){
        if(TextUtils.isEmpty(pic)){
            return null;
        }
        return pic;
    }
}
