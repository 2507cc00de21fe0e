package com.yy.mobile.file.data;

import java.io.File;

/**
 * What a put/copy request stored: the directory, the key and the file written.
 */
public class FilePutResult {
    private String dataDir;
    private String dataKey;
    private File savedPath;

    public void setDataDir(String dataDir) {
        this.dataDir = dataDir;
    }

    public void setDataKey(String dataKey) {
        this.dataKey = dataKey;
    }

    public void setSavedPath(File savedPath) {
        this.savedPath = savedPath;
    }

    /** True when the file was written and is there. */
    public boolean isSuccess() {
        return savedPath != null && savedPath.exists();
    }
}
