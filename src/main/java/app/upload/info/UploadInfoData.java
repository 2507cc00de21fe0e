/*
 * Provides an IUploadInfo record with public mutable fields. By default it describes a persisted
 * LOG upload to the "logupload" bucket with content type audio/mp3, and the remaining strings
 * start empty, not null.
 */
package app.upload.info;

import com.bi.baseapi.upload.IUploadInfo;

public class UploadInfoData implements IUploadInfo {

    public IUploadInfo.UploadType mUploadType = IUploadInfo.UploadType.LOG;
    public boolean mIsPersisted = true;
    public String mUploadBucketName = "logupload";
    public String mUploadName = "";

    public String mUploadPath = "";
    public String mSha1 = "";
    public String mContentType = "audio/mp3";
    public String mUploadId = "";
    public String mUploadChunkIp = "";
    public String mUploadZone = "";
    public String mUploadHost = "";
}
