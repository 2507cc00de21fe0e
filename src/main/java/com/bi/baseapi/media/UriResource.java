/*
 * Carries a picked media Uri and the maximum length it may be cropped to through Java
 * serialization, which cannot store an Android Uri directly.
 */
package com.bi.baseapi.media;

import android.net.Uri;

import androidx.annotation.Keep;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Uri资源类
 */
@Keep
public class UriResource implements Serializable {
    /**
     * Transient because Uri is not Serializable; writeObject and readObject carry it as a string
     * instead.
     */
    public transient Uri mUri;
    public long maxLength;  // 可裁剪视频的最大时长

    public UriResource() {
    }

    public UriResource(Uri mUri, long maxLength) {
        this.mUri = mUri;
        this.maxLength = maxLength;
    }

    public long getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(long maxLength) {
        this.maxLength = maxLength;
    }

    public Uri getUri() {
        return mUri;
    }

    public void setUri(Uri mUri) {
        this.mUri = mUri;
    }

    /**
     * Writes the Uri's string form after the default fields, and writes null for a missing Uri so
     * that readObject can restore null.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeObject(mUri == null ? null : mUri.toString());
    }

    /**
     * Must read in the same order that writeObject wrote: first the default fields, then the Uri
     * string, which is parsed back into a Uri.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        String uri = (String) in.readObject();
        mUri = uri == null ? null : Uri.parse(uri);
    }

}
