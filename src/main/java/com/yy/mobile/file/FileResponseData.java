package com.yy.mobile.file;

/**
 * The raw bytes a file request produced, before the request turns them into its result.
 */
public interface FileResponseData {
    byte[] getData();
}
