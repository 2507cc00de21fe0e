package com.yy.mobile.file.data;

/**
 * Where a file request keeps its data: a directory and the key (file name) inside it.
 */
public interface FileDataParam {
    String getDataDir();

    String getDataKey();
}
