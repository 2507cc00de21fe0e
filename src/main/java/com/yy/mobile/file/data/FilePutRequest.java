/*
 * Writes a given byte array to the file for the configured data key and reports the saved
 * location. performRequest sets mDataFile, creates the file if it is absent and returns the key's
 * bytes as response data. parseDataToResponse builds a FilePutResult from the config and
 * mDataFile, so it relies on performRequest having run. Failures are logged and give null rather
 * than throwing.
 */
package com.yy.mobile.file.data;

import android.content.Context;

import com.yy.mobile.file.DefaultFileResponseData;
import com.yy.mobile.file.FileRequestException;
import com.yy.mobile.file.FileResponse;
import com.yy.mobile.file.FileResponseData;
import com.yy.mobile.util.log.MLog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FilePutRequest extends BaseFileDataRequest<FilePutResult> {
    public static final String TAG = "FilePutRequest";
    public File mDataFile;
    public byte[] mData;

    public FilePutRequest(Context context, FileDataParam dataConfig, byte[] data) {
        this.mDataConfig = dataConfig;
        this.mData = data;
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
                // A failed createNewFile is only logged. The FileOutputStream below still tries to
                // open the file, and if that fails the catch handles it.
                if (!mDataFile.createNewFile()) {
                    MLog.error("FileRequest", "Create data file fail: %s", mDataFile.getAbsolutePath());
                }
            }
            bos = new BufferedOutputStream(new FileOutputStream(mDataFile));
            bos.write(mData);
            // The return value is computed before finally closes bos, which flushes the buffered
            // bytes to disk; if that close throws, the return null in finally replaces it.
            return new DefaultFileResponseData(getKey().getBytes());
        } catch (Exception e) {
            // Every exception in the try is logged here and the method falls through to return
            // null.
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

    @Override
    public void parseDataToResponse(FileResponseData responseData) {
        FilePutResult putResult = new FilePutResult();
        putResult.setDataDir(mDataConfig.getDataDir());
        putResult.setDataKey(mDataConfig.getDataKey());
        putResult.setSavedPath(mDataFile);
        mResponse = FileResponse.success(putResult);
    }

    @Override
    public String getKey() {
        return mDataConfig.getDataKey();
    }

    @Override
    public String toString() {
        return "FilePutRequest{" +
                "mDataFile=" + mDataFile +
                "}";
    }
}
