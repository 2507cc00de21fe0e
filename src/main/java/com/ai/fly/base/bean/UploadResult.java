/*
 * An immutable snapshot of a file upload, holding the local path, the resulting URL and the
 * progress. Each constructor either marks the upload finished or works out completion from the
 * byte counts.
 */
package com.ai.fly.base.bean;

public class UploadResult {
    public final String uploadFilePath;
    public final String url;
    public final boolean complete;
    public final long currentSize;
    public final long totalSize;

    /**
     * Describes a finished upload with no progress figures: complete is true and both sizes are 0.
     */
    public UploadResult(String uploadFilePath, String url) {
        this.uploadFilePath = uploadFilePath;
        this.url = url;
        this.complete = true;
        this.currentSize = 0;
        this.totalSize = 0;
    }

    /**
     * Takes an explicit completion flag. The sizes stay 0, so they carry no progress here.
     */
    public UploadResult(String uploadFilePath, String url, boolean complete) {
        this.uploadFilePath = uploadFilePath;
        this.url = url;
        this.complete = complete;
        this.currentSize = 0;
        this.totalSize = 0;
    }

    /**
     * The upload counts as complete once currentSize reaches totalSize. 512 of 1024 gives false,
     * 1024 of 1024 gives true, and 0 of 0 also gives true.
     */
    public UploadResult(String uploadFilePath, String url, long currentSize, long totalSize) {
        this.uploadFilePath = uploadFilePath;
        this.url = url;
        this.currentSize = currentSize;
        this.totalSize = totalSize;
        this.complete = currentSize >= totalSize;
    }

    @Override
    public String toString() {
        return "UploadResult{" +
                "uploadFilePath='" + uploadFilePath + '\'' +
                ", url='" + url + '\'' +
                ", complete=" + complete +
                ", currentSize=" + currentSize +
                ", totalSize=" + totalSize +
                '}';
    }
}
