/*
 * Saves the image at a URL into the file for the configured data key by calling
 * ImageLoader.savePhotoSync with the URL and the target file. The file is created first if it is
 * absent. On success the response data holds the key's bytes, and any exception is logged and
 * gives null.
 */
package com.yy.mobile.file.data;

import android.content.Context;

import com.yy.mobile.file.DefaultFileResponseData;
import com.yy.mobile.file.FileRequestException;
import com.yy.mobile.file.FileResponseData;
import com.yy.mobile.imageloader.ImageLoader;
import com.yy.mobile.util.log.MLog;

public class SavePhotoWithUrlRequest extends CustomDataFilePutRequest {
    public String mUrl;

    public SavePhotoWithUrlRequest(Context context, FileDataParam dataConfig, String url) throws FileRequestException {
        super(context, dataConfig);
        mUrl = url;
    }

    @Override
    public byte[] getCustomData() {
        return null;
    }

    /**
     * Subclasses must implement this to perform the actual request.
     *
     * @return A {@link FileResponseData} object with the response
     */
    @Override
    public FileResponseData performRequest() throws FileRequestException {
        try {
            mDataFile = getDataFile(mDataConfig.getDataKey());
            if (!mDataFile.exists()) {
                if (!mDataFile.createNewFile()) {
                    MLog.error("FileRequest", "Create data file fail: %s", mDataFile.getAbsolutePath());
                }
            }
            // Only an exception marks a failure here; a normal return from savePhotoSync is
            // treated as success.
            ImageLoader.savePhotoSync(mUrl, mDataFile);
            return new DefaultFileResponseData(getKey().getBytes());
        } catch (Exception e) {
            // No stream is opened in this method, so there is nothing to close on failure.
            MLog.error("FileRequest", "Put data file error path = " + mDataFile.getAbsolutePath(), e);
        }

        return null;
    }
}
