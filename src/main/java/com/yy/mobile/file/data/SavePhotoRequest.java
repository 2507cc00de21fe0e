/*
 * Saves a Bitmap to the file for the configured data key, compressed in the given format at
 * quality 100. It takes its setup and the mDataConfig and mDataFile fields from
 * CustomDataFilePutRequest but replaces performRequest. getCustomData returns null and the bytes
 * come from the bitmap instead. On success the response data holds the key's bytes; failures are
 * logged and return null.
 */
package com.yy.mobile.file.data;

import android.content.Context;
import android.graphics.Bitmap;

import com.yy.mobile.file.DefaultFileResponseData;
import com.yy.mobile.file.FileRequestException;
import com.yy.mobile.file.FileResponseData;
import com.yy.mobile.util.log.MLog;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class SavePhotoRequest extends CustomDataFilePutRequest {
    public Bitmap mData;
    public Bitmap.CompressFormat mType;

    public SavePhotoRequest(Context context, FileDataParam dataConfig, Bitmap data, Bitmap.CompressFormat type) throws FileRequestException {
        super(context, dataConfig);
        mData = data;
        mType = type;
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
        BufferedOutputStream bos = null;
        try {
            mDataFile = getDataFile(mDataConfig.getDataKey());
            if (!mDataFile.exists()) {
                // A failed createNewFile is only logged; opening the output stream below still
                // tries to create the file.
                if (!mDataFile.createNewFile()) {
                    MLog.error("FileRequest", "Create data file fail: %s", mDataFile.getAbsolutePath());
                }
            }
            bos = new BufferedOutputStream(new FileOutputStream(mDataFile));
            // compress writes through bos and returns false when it cannot encode the bitmap; the
            // method then returns null and leaves the file created above in place.
            if (!mData.compress(mType, 100, bos)) {
                MLog.error("FileRequest", "Compress bitmap fail: %s", mDataFile.getAbsolutePath());
                return null;
            }
            // Flushing and closing here lets write errors reach the catch; the finally closes bos
            // again, and a failure there turns the result into null.
            bos.flush();
            bos.close();
            return new DefaultFileResponseData(getKey().getBytes());
        } catch (Exception e) {
            MLog.error("FileRequest", "Put data file error path = " + mDataFile.getAbsolutePath(), e);
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    return null;
                }
            }
        }

        return null;
    }
}
