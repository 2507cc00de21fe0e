/*
 * Directory and key are fixed at construction. The key names the file that getDataFile resolves
 * inside the directory, which is created if missing.
 */
package com.yy.mobile.file.data;

public class DefaultFileDataParam implements FileDataParam {
    private final String dataDir;
    private final String dataKey;

    public DefaultFileDataParam(String dataDir, String dataKey) {
        this.dataDir = dataDir;
        this.dataKey = dataKey;
    }

    @Override
    public String getDataDir() {
        return dataDir;
    }

    @Override
    public String getDataKey() {
        return dataKey;
    }
}
