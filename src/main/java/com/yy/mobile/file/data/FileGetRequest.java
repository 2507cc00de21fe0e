/*
 * Reads the whole file for the configured data key into a byte array, and parseDataToResponse
 * wraps that array as a successful FileResponse. performRequest resolves the file through the
 * inherited getDataFile and sets mDataFile. A missing file and every other exception in the try
 * come out as a FileRequestException.
 */
package com.yy.mobile.file.data;

import android.content.Context;

import com.yy.mobile.file.DefaultFileResponseData;
import com.yy.mobile.file.FileNotFoundException;
import com.yy.mobile.file.FileRequestException;
import com.yy.mobile.file.FileResponse;
import com.yy.mobile.file.FileResponseData;
import com.yy.mobile.util.log.MLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class FileGetRequest extends BaseFileDataRequest<byte[]> {
    public static final String TAG = "FileGetRequest";
    public File mDataFile;

    /**
     * The context argument is not stored.
     */
    public FileGetRequest(Context context, FileDataParam dataConfig) {
        this.mDataConfig = dataConfig;
    }

    /**
     * Subclasses must implement this to perform the actual request.
     *
     * @return A {@link FileResponseData} object with the response
     */
    @Override
    public FileResponseData performRequest() throws FileRequestException {
        BufferedInputStream bis = null;
        try {
            mDataFile = getDataFile(mDataConfig.getDataKey());
            if (mDataFile.exists() == false) {
                throw new FileNotFoundException(mDataFile + " not found.");
            }
            bis = new BufferedInputStream(new FileInputStream(mDataFile));

            if (mDataFile != null && mDataFile.exists()) {
                // The file's length is passed to the inherited streamToBytes together with the
                // stream.
                byte[] data = streamToBytes(bis, (int) mDataFile.length());
                return new DefaultFileResponseData(data);
            } else  {
                if (!MLog.isLogLevelAboveVerbose()) MLog.verbose("FileRequest", "Can't find file or not exists file=%s", mDataFile);
            }
        } catch (Exception e) {
            // The FileNotFoundException thrown above for a missing file is also caught here and
            // wrapped.
            throw new FileRequestException(e);
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    // A return in finally replaces the pending return, so a failing close yields
                    // null even after the data was read.
                    return null;
                }
            }
        }
        return null;
    }

    @Override
    public void parseDataToResponse(FileResponseData responseData) {
        // Null response data leaves mResponse unchanged.
        if (responseData != null) {
            mResponse = FileResponse.success(responseData.getData());
        }
    }

    @Override
    public String getKey() {
        return mDataConfig.getDataKey();
    }

    @Override
    public String toString() {
        return "FileGetRequest{" +
                "mDataFile=" + mDataFile +
                "}";
    }
}
