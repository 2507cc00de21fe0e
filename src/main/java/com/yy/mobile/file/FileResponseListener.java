/*
 * Gets a file request's result on the main thread, or null when no response was set.
 */
package com.yy.mobile.file;

public interface FileResponseListener<T> {
    void onResponse(T response);
}
