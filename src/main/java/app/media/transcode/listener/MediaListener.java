package app.media.transcode.listener;

/**
 * Progress and outcome of a media conversion job.
 */
public interface MediaListener {

    void onSuccess();

    void onError(int code, String desc);

    void onStop(int type, String tasks);

    void onProgress(float progress);
}
