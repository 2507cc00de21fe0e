/*
 * Holds the outcome of a file request: each constructor sets either the result or the exception
 * and leaves the other null. isSuccess checks only the exception, so a success whose result is
 * null still counts as successful.
 */
package com.yy.mobile.file;

public class FileResponse<T> {
    public final T result;

    public final FileRequestException exception;

    public boolean intermediate = false;

    public static <T> FileResponse<T> success(T result) {
        return new FileResponse<T>(result);
    }

    public static <T> FileResponse<T> error(FileRequestException exception) {
        return new FileResponse<T>(exception);
    }

    public FileResponse(T result) {
        this.result = result;
        this.exception = null;
    }

    public FileResponse(FileRequestException exception) {
        this.result = null;
        this.exception = exception;
    }

    /**
     * Returns whether this response is considered successful.
     */
    public boolean isSuccess() {
        return exception == null;
    }
}
