package com.yy.mobile.file.data;

import com.yy.mobile.file.FileRequest;
import com.yy.mobile.file.FileRequestException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * A file request on the file named by its {@link FileDataParam}.
 */
public abstract class BaseFileDataRequest<T> extends FileRequest<T> {
    public FileDataParam mDataConfig;

    /** The file for the key in the data directory; the directory is created when missing. */
    public File getDataFile(String key) throws FileRequestException {
        File dir = new File(mDataConfig.getDataDir());
        if (!dir.exists() && !dir.mkdirs()) {
            throw new FileRequestException("Can't create data dir " + dir);
        }
        return new File(dir, key);
    }

    /** Reads the whole stream; size is the expected length. */
    protected byte[] streamToBytes(InputStream in, int size) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.max(size, 0));
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }
}
