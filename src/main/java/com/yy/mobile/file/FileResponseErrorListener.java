/*
 * Gets a failed file request's error on the main thread, from deliver.
 */
package com.yy.mobile.file;

public interface FileResponseErrorListener {
    void onErrorResponse(FileRequestException error);
}
