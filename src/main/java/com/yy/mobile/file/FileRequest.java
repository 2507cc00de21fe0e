package com.yy.mobile.file;

/**
 * A request on a local file, run by {@link FileRequestManager} off the main thread; its result or
 * error is handed to the listeners on the main thread.
 */
public abstract class FileRequest<T> {
    public FileResponse<T> mResponse;
    private FileResponseListener<T> successListener;
    private FileResponseErrorListener errorListener;

    public void setSuccessListener(FileResponseListener<T> listener) {
        this.successListener = listener;
    }

    public void setErrorListener(FileResponseErrorListener listener) {
        this.errorListener = listener;
    }

    public abstract FileResponseData performRequest() throws FileRequestException;

    public abstract void parseDataToResponse(FileResponseData responseData);

    public abstract String getKey();

    /** Called on the main thread with the outcome of {@link #performRequest()}. */
    void deliver(FileRequestException error) {
        if (error == null && mResponse != null && !mResponse.isSuccess()) {
            error = mResponse.exception;
        }
        if (error != null) {
            if (errorListener != null) {
                errorListener.onErrorResponse(error);
            }
        } else if (successListener != null) {
            successListener.onResponse(mResponse != null ? mResponse.result : null);
        }
    }
}
