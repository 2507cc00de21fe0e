/*
 * Copies every byte of an InputStream, opened from a path or passed in, into a file named by the
 * data key under the data directory, then reports where it was saved. performRequest does the copy
 * and sets mDataFile. parseDataToResponse builds a FilePutResult from the config and mDataFile, so
 * it depends on performRequest having run first. The response data carries the key's bytes, not
 * the copied content, and failures are logged and give null rather than an exception.
 */
package com.yy.mobile.file.data;

import com.yy.mobile.file.DefaultFileResponseData;
import com.yy.mobile.file.FileRequestException;
import com.yy.mobile.file.FileResponse;
import com.yy.mobile.file.FileResponseData;
import com.yy.mobile.util.log.MLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileCopyRequest extends BaseFileDataRequest<FilePutResult> {

    public InputStream inputStream;
    public int bufferSize = 1024;
    public File mDataFile;

    public FileCopyRequest(FileDataParam dataConfig, String filePath) {
        this.mDataConfig = dataConfig;
        // If the file cannot be opened, the error is only logged and inputStream stays null, so
        // performRequest later returns null instead of throwing.
        try {
            File dataFile = new File(filePath);
            inputStream = new FileInputStream(dataFile);
        } catch (FileNotFoundException e) {
            MLog.error("FileRequest", "create FileInputStream fail!", e);
        }

    }

    public FileCopyRequest(FileDataParam dataConfig, InputStream input) {
        this.mDataConfig = dataConfig;
        inputStream = input;
    }

    public FileCopyRequest setBufferSize(int bufferSize) {
        // Sizes of zero or below are ignored, so the read buffer always has at least one byte; a
        // zero-length read would return 0 and the copy loop would never reach -1.
        if (bufferSize > 0) {
            this.bufferSize = bufferSize;
        }
        return this;
    }

    private int getAvailableSize(InputStream input) throws IOException {
        if (input == null) {
            return 0;
        }
        // available() is only an estimate and may be 0 when the stream cannot tell. In that case,
        // or when it is above bufferSize, bufferSize is used instead.
        int available = input.available();
        if (available <= 0 || available > bufferSize) {
            available = bufferSize;
        }
        return available;
    }

    @Override
    public File getDataFile(String key) throws FileRequestException {
        // The path is plain concatenation, e.g. data dir /cache and key a.bin give /cache/a.bin.
        return new File(mDataConfig.getDataDir() + File.separator + key);
    }

    @Override
    public FileResponseData performRequest() throws FileRequestException {
        if (inputStream == null) {
            MLog.error("FileRequest", "FileInputStream is null!");
            return null;
        }
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        try {
            mDataFile = getDataFile(mDataConfig.getDataKey());
            in = new BufferedInputStream(inputStream);
            out = new BufferedOutputStream(new FileOutputStream(mDataFile));

            // The buffer is at most bufferSize. The loop runs until -1, so a smaller estimate still
            // copies the whole stream.
            int available = getAvailableSize(in);
            byte[] buffer = new byte[available];
            // read may return fewer bytes than asked, so only the i bytes actually read are
            // written; a 2500-byte stream with bufferSize 1024 can take reads of 1024, 1024 and
            // 452.
            for (int i = -1; ((i = in.read(buffer, 0, available)) != -1); ) {
                out.write(buffer, 0, i);
            }
            // Flushing and closing inside the try lets their IOExceptions reach the catch; the
            // finally then closes both streams again, which also covers the error paths.
            out.flush();
            out.close();
            in.close();
            return new DefaultFileResponseData(getKey().getBytes());
        } catch (IOException e) {
            // On IOException the error is logged and the method falls through to return null, the
            // same result as a null input stream.
            MLog.error("FileRequest", "Put data file error path = " + mDataFile.getAbsolutePath(), e);
        } finally {
            closeQuietly(out);
            closeQuietly(in);
        }
        return null;
    }

    private void closeQuietly(Closeable closeable) {
        // A stream may still be null when an earlier step failed. Close errors are logged, not
        // rethrown, so a failing close of out does not stop in from being closed.
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            MLog.error("FileRequest", "close stream fail!", e);
        }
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
